// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

/**
 * Answers one kind of request, named by the first field of its decrypted text
 * (e.g. {@code MA_vermgr_20200501}).
 *
 * <p><b>Adding requests.</b> Each area of the app has one class with a
 * {@code static void register(WebService ws)} that calls
 * {@link WebService#register(String, Handler) ws.register("REQUEST_NAME", r -> ...)} for each of
 * its requests (see {@link SplashHandlers}); add that class's {@code register} once to
 * {@code WebService.AREAS}. A request name may be registered only once.
 *
 * <p>By the time a handler runs the service has decrypted the text and checked that one of its
 * fields is the shared secret. The handler computes its answer from {@link Request#field(int)}
 * and {@link Request#data()}, changing the data when the request records something, and returns:
 * <ul>
 *   <li>a {@link String}: sent as {@code <method>Result} text (the app splits it on {@code |});</li>
 *   <li>a {@code List<Map<String, String>>} of rows (ordered columns, e.g. from
 *       {@link Data#find} or {@link Data#row}): sent as a .NET DataTable ({@code DocumentElement})
 *       for {@code MA_cons_datatable}, as a DataSet ({@code NewDataSet}) for
 *       {@code MA_cons_dataset}; an empty list sends an empty diffgram, which the app's
 *       {@code catch} paths take as "no data";</li>
 *   <li>a {@code Map<String, String>}: sent as one complex {@code <method>Result} element whose
 *       children are the fields ({@code MA_BapiPartnerDetails_string}); an empty value is an
 *       empty element, which the app reads as {@code anyType{}}.</li>
 * </ul>
 * Returning {@code null} or throwing {@link BadRequest} sends the error reply in the method's
 * shape ({@code error_text}, an empty table, or an empty result element). Any other exception is
 * logged with its stack trace and answered the same way.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Request r) throws Exception;
}
