// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

/**
 * Thrown by a {@link Handler} to refuse a request: the service logs the message and sends the
 * error reply in the method's shape.
 */
public class BadRequest extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BadRequest(String message) {
        super(message);
    }
}
