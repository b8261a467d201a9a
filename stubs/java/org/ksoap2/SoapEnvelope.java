// Stand-in for the ksoap2-android library (no Maven registry serves it).
// SoapEnvelope only carries the SOAP version constant the app passes to
// SoapSerializationEnvelope; this stand-in speaks SOAP 1.1 only.
package org.ksoap2;

/**
 * ksoap2 also defines VER10 and VER12.
 */
public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in supports. */
    public static final int VER11 = 110;
}
