// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads SOAP 1.1 request envelopes and writes replies in the shapes of the .NET service. */
final class Soap {
    static final String DATATABLE = "MA_cons_datatable";
    static final String DATASET = "MA_cons_dataset";
    static final String PARTNER = "MA_BapiPartnerDetails_string";

    private Soap() {
    }

    /** The request element of a parsed envelope: its local name and its {@code cons_string} text. */
    record Call(String method, String consString) {
    }

    /**
     * Finds the Body's first element (the method) and its child {@code cons_string}
     * (any namespace); {@code consString} is {@code null} when the child is missing.
     *
     * @throws IllegalArgumentException when the body is no SOAP envelope
     */
    static Call parse(byte[] body) {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(null);
            doc = b.parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML: " + e.getMessage(), e);
        }
        Element env = doc.getDocumentElement();
        if (!"Envelope".equals(localName(env))) {
            throw new IllegalArgumentException("no SOAP Envelope");
        }
        Element bodyEl = firstChild(env, "Body");
        Element call = bodyEl == null ? null : firstChild(bodyEl, null);
        if (call == null) {
            throw new IllegalArgumentException("no request element in the SOAP Body");
        }
        Element cons = firstChild(call, "cons_string");
        return new Call(localName(call), cons == null ? null : cons.getTextContent());
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The reply sent when a request is refused, in the shape the method's callers walk. */
    static Object errorResult(String method, Settings settings) {
        switch (method) {
            case DATATABLE:
            case DATASET:
                return List.of();
            case PARTNER:
                return Map.of();
            default:
                return settings.errorText();
        }
    }

    /** The whole reply envelope for a handler's result (String, rows or Map). */
    @SuppressWarnings("unchecked")
    static String reply(String method, String namespace, Object result) {
        StringBuilder x = new StringBuilder(512);
        x.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>")
                .append('<').append(method).append("Response xmlns=\"").append(escape(namespace)).append("\">");
        String res = method + "Result";
        if (result instanceof String) {
            element(x, res, (String) result);
        } else if (result instanceof List) {
            x.append('<').append(res).append('>');
            table(x, DATASET.equals(method) ? "NewDataSet" : "DocumentElement", (List<Map<String, String>>) result);
            x.append("</").append(res).append('>');
        } else if (result instanceof Map) {
            Map<String, String> fields = (Map<String, String>) result;
            if (fields.isEmpty()) {
                x.append('<').append(res).append(" />");
            } else {
                x.append('<').append(res).append('>');
                fields.forEach((k, v) -> element(x, k, v));
                x.append("</").append(res).append('>');
            }
        } else {
            throw new IllegalStateException("a handler returned " + (result == null ? "null" : result.getClass().getName()));
        }
        x.append("</").append(method).append("Response></soap:Body></soap:Envelope>");
        return x.toString();
    }

    /** A SOAP 1.1 fault envelope (for a body that is no SOAP request at all). */
    static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
    }

    /**
     * A .NET DataTable/DataSet: {@code xs:schema} then {@code diffgr:diffgram} holding
     * {@code <container><Table diffgr:id="Table1" ...>columns</Table>...</container>}.
     * With no rows the diffgram is empty, as .NET sends it.
     */
    private static void table(StringBuilder x, String container, List<Map<String, String>> rows) {
        Set<String> columns = new LinkedHashSet<>();
        for (Map<String, String> r : rows) {
            columns.addAll(r.keySet());
        }
        x.append("<xs:schema id=\"").append(container).append("\" xmlns=\"\"")
                .append(" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\">")
                .append("<xs:element name=\"").append(container).append("\" msdata:IsDataSet=\"true\"")
                .append(" msdata:MainDataTable=\"Table\" msdata:UseCurrentLocale=\"true\">")
                .append("<xs:complexType><xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">")
                .append("<xs:element name=\"Table\"><xs:complexType><xs:sequence>");
        for (String c : columns) {
            x.append("<xs:element name=\"").append(escape(c)).append("\" type=\"xs:string\" minOccurs=\"0\" />");
        }
        x.append("</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>");
        x.append("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"")
                .append(" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"");
        if (rows.isEmpty()) {
            x.append(" />");
            return;
        }
        x.append("><").append(container).append(" xmlns=\"\">");
        for (int i = 0; i < rows.size(); i++) {
            x.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
            rows.get(i).forEach((k, v) -> element(x, k, v));
            x.append("</Table>");
        }
        x.append("</").append(container).append("></diffgr:diffgram>");
    }

    private static void element(StringBuilder x, String name, String value) {
        // A null value is written as an empty element, just as an empty string is, so a reader of
        // this reply sees an empty string; the DataSet writer of .NET instead leaves out the
        // element of a column whose value is null.
        if (value == null || value.isEmpty()) {
            x.append('<').append(name).append(" />");
        } else {
            x.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
        }
    }

    /** XML-escapes text; characters XML 1.0 cannot carry are dropped. */
    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\r': b.append("&#13;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n') {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }
}
