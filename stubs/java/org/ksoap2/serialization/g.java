// Stand-in for the ksoap2-android library (no Maven registry serves it).
// g is the obfuscated name the app's code uses for SoapObject; parsed
// replies are built from g objects so that both names' casts work.
package org.ksoap2.serialization;

public class g extends SoapObject {
    public g(String namespace, String name) {
        super(namespace, name);
    }
}
