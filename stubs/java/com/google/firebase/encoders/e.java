// Stand-in for Firebase's encoders library as the bundled datatransport code names it
// (firebase-encoders is served, but not under these names).
package com.google.firebase.encoders;

import java.util.LinkedHashMap;
import java.util.Map;

/** Encoder context: takes the fields an encoder writes, by name, in order. */
public class e {
    public final Map<String, Object> fields = new LinkedHashMap<>();

    public e e(c field, Object value) {
        fields.put(field.name, value);
        return this;
    }

    public e a(c field, long value) {
        fields.put(field.name, value);
        return this;
    }
}
