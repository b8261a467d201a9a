// Stand-in for the ksoap2-android library (no Maven registry serves it).
// HttpTransportSE POSTs the envelope's request to the service URL as SOAP 1.1
// (text/xml, SOAPAction header) over java.net.HttpURLConnection, then parses
// the reply (also an HTTP 500 one) into the envelope's bodyIn. A SOAP Fault
// is stored in bodyIn and thrown; connection failures throw IOException.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.write();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // Quotes are always added here; ksoap2 sends a given action unchanged and sends two
            // quote marks only for a null action.
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try (InputStream reply = in) {
                envelope.parse(reply);
            } catch (IOException e) {
                if (status >= 400) {
                    throw new IOException("HTTP request failed, HTTP status: " + status, e);
                }
                throw e;
            }
        } finally {
            connection.disconnect();
        }
        // ksoap2's own call leaves a fault in bodyIn for getResponse to throw; this stub throws it
        // here instead.
        if (envelope.bodyIn instanceof SoapFault) {
            throw (SoapFault) envelope.bodyIn;
        }
    }
}
