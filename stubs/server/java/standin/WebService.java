// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The stand-in for the company's SOAP 1.1 web service, on localhost.
 *
 * <p>Any POST path takes a SOAP envelope whose Body holds {@code <method><cons_string>...}
 * (method {@code MA_cons_string}, {@code MA_cons_datatable}, {@code MA_cons_dataset},
 * {@code MA_BapiPartnerDetails_string}, ...). {@code cons_string} is Base64 of the AES text the
 * app encrypts ({@link Crypto}); its fields are split on {@code |}, one of them must be the shared
 * secret, and field 0 names the {@link Handler} that answers. A bad secret, undecryptable text or
 * an unknown request gets the error reply in the method's shape.
 *
 * <p>Tests: {@code WebService ws = WebService.start();} ... {@code ws.stop();} (on the {@code port}
 * setting). Each start loads a fresh copy of {@code data/*.tsv}
 * ({@link #data()}). Settings and data are found in the folder named by the system property
 * {@code standin.home}, else in {@code stubs/server} under the working folder or one of its parents.
 */
public final class WebService {
    /** Each area of the app registers its handlers here: add one line per area. */
    private static final List<Consumer<WebService>> AREAS = List.of(
            SplashHandlers::register,
            BillHandlers::register,
            BillPaymentHandlers::register,
            HomeHandlers::register,
            LoginHandlers::register,
            ConnectionHandlers::register,
            OnlineApplicationHandlers::register,
            NscHandlers::register,
            ComplaintHandlers::register);

    private static final String LOG = "[stand-in web service] ";

    private final Settings settings;
    private final Data data;
    private final Crypto crypto;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private final Map<String, HttpHandler> pages = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private WebService(Path home) {
        this.settings = Settings.load(home.resolve("server.properties"));
        this.data = Data.load(home.resolve("data"));
        this.crypto = new Crypto(settings.key());
        for (Consumer<WebService> area : AREAS) {
            area.accept(this);
        }
    }

    /** Starts a server on the port of the settings ({@code port}, or {@code -Dstandin.port}). */
    public static WebService start() {
        WebService ws = new WebService(home());
        return ws.listen(ws.settings.port());
    }

    private WebService listen(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in web service cannot listen on port " + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-ws");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        pages.forEach(server::createContext);
        server.start();
        return this;
    }

    /** Stops the server (the data goes with it). */
    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public Settings settings() {
        return settings;
    }

    /** The in-memory tables of this server; tests may read and change them. */
    public Data data() {
        return data;
    }

    /**
     * Adds the handler for requests whose field 0 is {@code requestName}.
     *
     * @throws IllegalStateException when that name has a handler already
     */
    public void register(String requestName, Handler handler) {
        if (handlers.putIfAbsent(requestName, handler) != null) {
            throw new IllegalStateException("request " + requestName + " has a handler already");
        }
    }

    /** Serves the GET requests under a path prefix (files the app opens by URL, e.g. {@code /files/calendar/}). */
    public void serve(String pathPrefix, HttpHandler handler) {
        pages.put(pathPrefix, handler);
    }

    /** Stand-in for the SMS gateway: writes the message to the log and keeps it per mobile. */
    public void sendSms(String mobile, String text) {
        lastSms.put(mobile, text);
        System.out.println(LOG + "SMS to " + mobile + ": " + text);
    }

    /** The last SMS sent to a mobile number, or {@code null}. */
    public String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    /** The names (field 0) of the requests answered so far, in order, refused ones included ("?" when undecryptable). */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return List.copyOf(requestLog);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 200, "text/plain; charset=utf-8",
                        "Stand-in for the company's web service: POST SOAP 1.1 requests here.\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Soap.Call call;
            try {
                call = Soap.parse(body);
            } catch (IllegalArgumentException e) {
                System.out.println(LOG + ex.getRequestURI().getPath() + " refused: " + e.getMessage());
                send(ex, 500, "text/xml; charset=utf-8", Soap.fault(e.getMessage()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/xml; charset=utf-8", answer(call).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private String answer(Soap.Call call) {
        String method = call.method();
        String name = "?";
        Object result;
        String outcome;
        try {
            if (call.consString() == null) {
                throw new BadRequest("no cons_string");
            }
            String plain;
            try {
                plain = crypto.decrypt(call.consString());
            } catch (IllegalArgumentException e) {
                throw new BadRequest("undecryptable cons_string");
            }
            List<String> fields = Arrays.asList(plain.split("\\|", -1));
            name = fields.get(0);
            if (!fields.contains(settings.secret())) {
                throw new BadRequest("bad secret");
            }
            Handler h = handlers.get(name);
            if (h == null) {
                throw new BadRequest("unknown request");
            }
            result = h.handle(new Request(this, fields));
            if (result == null) {
                throw new BadRequest("handler answered nothing");
            }
            outcome = describe(result);
        } catch (BadRequest e) {
            result = Soap.errorResult(method, settings);
            outcome = "refused (" + e.getMessage() + ")";
        } catch (Exception e) {
            e.printStackTrace();
            result = Soap.errorResult(method, settings);
            outcome = "failed (" + e + ")";
        }
        synchronized (requestLog) {
            requestLog.add(name);
        }
        String xml;
        try {
            xml = Soap.reply(method, settings.namespace(), result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            xml = Soap.reply(method, settings.namespace(), Soap.errorResult(method, settings));
            outcome = "failed (" + e + ")";
        }
        System.out.println(LOG + method + " " + name + " -> " + outcome);
        return xml;
    }

    private static String describe(Object result) {
        if (result instanceof String) {
            return "\"" + result + "\"";
        }
        if (result instanceof List) {
            return ((List<?>) result).size() + " row(s)";
        }
        if (result instanceof Map) {
            return ((Map<?, ?>) result).size() + " field(s)";
        }
        return result.getClass().getSimpleName();
    }

    /** Sends a whole response; closing its body ends the exchange. */
    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The folder holding {@code server.properties} and {@code data/}. */
    static Path home() {
        String prop = System.getProperty("standin.home");
        if (prop != null) {
            return Paths.get(prop).toAbsolutePath();
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            for (Path candidate : List.of(dir.resolve("stubs/server"), dir)) {
                if (Files.isRegularFile(candidate.resolve("server.properties"))
                        && Files.isDirectory(candidate.resolve("data"))) {
                    return candidate;
                }
            }
        }
        throw new IllegalStateException("stand-in web service: no server.properties found; set -Dstandin.home");
    }
}
