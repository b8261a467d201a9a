// Stand-in for Firebase's encoders library as the bundled datatransport code names it
// (firebase-encoders is served, but not under these names).
package com.google.firebase.encoders;

import java.util.Map;

/** A field's name and its properties (the protobuf tag under the proto annotation's class). */
public final class c {
    public final String name;
    public final Map properties;

    public c(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
