// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.util.List;

/**
 * One decrypted request as a {@link Handler} sees it: the fields of the plaintext (split on
 * {@code |}, trailing empty fields kept) and the service with its data.
 */
public final class Request {
    private final WebService service;
    private final List<String> fields;

    Request(WebService service, List<String> fields) {
        this.service = service;
        this.fields = List.copyOf(fields);
    }

    /** Field i, or {@code ""} when the request has fewer fields. */
    public String field(int i) {
        return i >= 0 && i < fields.size() ? fields.get(i) : "";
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
