// Stand-in for Firebase's encoders library as the bundled datatransport code names it
// (firebase-encoders is served, but not under these names).
package com.google.firebase.encoders;

import java.io.IOException;

/** Writes the fields of a value into an encoder context. */
public interface d {
    void a(Object value, Object context) throws IOException;
}
