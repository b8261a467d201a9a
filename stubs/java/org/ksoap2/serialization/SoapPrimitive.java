// Stand-in for the ksoap2-android library (no Maven registry serves it).
// SoapPrimitive is a text-only element of a reply; toString() is its text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    /**
     * ksoap2's constructor is public and also takes a namespace and a name.
     */
    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
