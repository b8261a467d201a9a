// Stand-in for the ksoap2-android library (no Maven registry serves it).
// a is the obfuscated name the app's code uses for HttpTransportSE;
// a(soapAction, envelope) is its call(soapAction, envelope).
package org.ksoap2.transport;

import java.io.IOException;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class a extends HttpTransportSE {
    public a(String url) {
        super(url);
    }

    public void a(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        call(soapAction, envelope);
    }
}
