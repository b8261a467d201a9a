// Stand-in for the ksoap2-android library (no Maven registry serves it).
// SoapSerializationEnvelope holds the request (bodyOut) and the parsed reply
// (bodyIn), writes the request as a SOAP 1.1 envelope and parses the reply
// with the JDK's DOM parser.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * ksoap2's getResponse, which returns bodyIn's first property or throws a held SoapFault, is
 * absent here, so callers must read bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** .NET style: parameters are qualified with the method's namespace. */
    public boolean dotNet;
    /** Accepted; this stand-in never writes xsi:type attributes anyway. */
    public boolean implicitTypes;
    public Object bodyOut;
    public Object bodyIn;

    /**
     * ksoap2 also accepts VER10 and VER12; this stub throws for any version but VER11.
     */
    public SoapSerializationEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("only SoapEnvelope.VER11 is supported, not " + version);
        }
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as a UTF-8 SOAP 1.1 envelope; used by HttpTransportSE. */
    public byte[] write() {
        // ksoap2's write takes an XmlSerializer and streams into it; this one returns the whole
        // envelope as bytes.
        Object out = bodyOut;
        if (!(out instanceof SoapObject)) {
            throw new IllegalStateException("no request SoapObject: set bodyOut or call setOutputSoapObject");
        }
        SoapObject request = (SoapObject) out;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV)
                .append("\" xmlns:xsi=\"").append(XSI).append("\"><soap:Body>");
        writeElement(xml, request.name, request.namespace == null ? "" : request.namespace, "", request);
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    // <name> in namespace ns, inside an element whose default namespace is outer.
    private void writeElement(StringBuilder xml, String name, String ns, String outer, Object value) {
        xml.append('<').append(name);
        if (!ns.equals(outer)) {
            xml.append(" xmlns=\"").append(escape(ns)).append('"');
        }
        if (value == null) {
            xml.append(" xsi:nil=\"true\"/>");
            return;
        }
        xml.append('>');
        if (value instanceof SoapObject) {
            for (PropertyInfo property : ((SoapObject) value).properties) {
                String childNs = property.namespace != null ? property.namespace : dotNet ? ns : "";
                writeElement(xml, property.name, childNs, ns, property.value);
            }
        } else {
            xml.append(escape(String.valueOf(value)));
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Parses a SOAP 1.1 reply and sets bodyIn: the Body's first element
     * as a SoapObject tree, or a SoapFault; used by HttpTransportSE.
     */
    public void parse(InputStream in) throws IOException {
        // ksoap2's parse reads from an XmlPullParser, not an InputStream.
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException unsupported) {
                // parser without this feature: go on
            }
            envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("unreadable SOAP reply: " + e.getMessage(), e);
        }
        Element body = "Envelope".equals(envelope.getLocalName()) ? firstChild(envelope, "Body") : null;
        if (body == null) {
            throw new IOException("not a SOAP envelope: <" + envelope.getNodeName() + ">");
        }
        Element first = firstChild(body, null);
        Object result;
        if (first == null) {
            result = null;
        } else if ("Fault".equals(first.getLocalName()) && SOAP_ENV.equals(first.getNamespaceURI())) {
            // Only faultcode and faultstring are read; ksoap2 also fills faultactor and detail.
            result = new SoapFault(text(firstChild(first, "faultcode")), text(firstChild(first, "faultstring")));
        } else {
            result = read(first);
        }
        bodyIn = result;
    }

    // Element with child elements -> SoapObject named after it; text only -> SoapPrimitive;
    // empty -> SoapObject named "anyType" (prints "anyType{}" as in ksoap2). Attributes are ignored.
    private static Object read(Element element) {
        List<Element> children = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add((Element) n);
            }
        }
        String text = element.getTextContent();
        if (children.isEmpty() && !text.isEmpty()) {
            return new SoapPrimitive(text);
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), children.isEmpty() ? "anyType" : element.getLocalName());
        for (Element child : children) {
            object.addProperty(child.getLocalName(), read(child));
        }
        return object;
    }

    // First child element with this local name (any name if null).
    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }
}
