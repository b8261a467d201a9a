// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.util.List;

/**
 * One decrypted request as a {@link Handler} sees it: the SOAP method, the fields of the
 * plaintext (split on {@code |}, trailing empty fields kept) and the service with its data.
 */
public final class Request {
    private final WebService service;
    private final String method;
    private final List<String> fields;

    Request(WebService service, String method, List<String> fields) {
        this.service = service;
        this.method = method;
        this.fields = List.copyOf(fields);
    }

    /** The SOAP method, e.g. {@code MA_cons_string}, {@code MA_cons_datatable}. */
    public String method() {
        return method;
    }

    /** Field 0, the request name, e.g. {@code MA_vermgr_20200501}. */
    public String name() {
        return fields.get(0);
    }

    /** Field i, or {@code ""} when the request has fewer fields. */
    public String field(int i) {
        return i >= 0 && i < fields.size() ? fields.get(i) : "";
    }

    /** All fields, field 0 first. */
    public List<String> fields() {
        return fields;
    }

    public int fieldCount() {
        return fields.size();
    }

    /** The service's in-memory tables. */
    public Data data() {
        return service.data();
    }

    /** The service's settings. */
    public Settings settings() {
        return service.settings();
    }

    /** The service (e.g. for {@link WebService#sendSms}). */
    public WebService service() {
        return service;
    }
}
