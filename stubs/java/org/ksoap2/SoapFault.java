// Stand-in for the ksoap2-android library (no Maven registry serves it).
// SoapFault is a SOAP 1.1 <Fault> received from the server. HttpTransportSE
// stores it as the envelope's bodyIn and throws it, so it is an IOException.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String toString() {
        // ksoap2 also prints faultactor and detail here; this stub has neither field.
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
