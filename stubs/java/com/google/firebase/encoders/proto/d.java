// Stand-in for Firebase's encoders library as the bundled datatransport code names it
// (firebase-encoders is served, but not under these names).
package com.google.firebase.encoders.proto;

/** Key of a field's protobuf properties; a holds the integer encodings. */
public interface d {
    enum a { DEFAULT }
}
