// Stand-in for Firebase's encoders library as the bundled datatransport code names it
// (firebase-encoders is served, but not under these names).
package com.google.firebase.encoders.proto;

/** A field's protobuf tag and integer encoding. */
public final class a implements d {
    public final int tag;
    public final d.a intEncoding;

    public a(int tag, d.a intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }
}
