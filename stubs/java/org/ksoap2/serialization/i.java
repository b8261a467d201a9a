// Stand-in for the ksoap2-android library (no Maven registry serves it).
// i is the obfuscated name the app's code uses for SoapSerializationEnvelope
// (its fields l, b and a_4 live on SoapSerializationEnvelope).
package org.ksoap2.serialization;

public class i extends SoapSerializationEnvelope {
    public i() {
        super(VER11);
    }

    public i(int version) {
        super(version);
    }
}
