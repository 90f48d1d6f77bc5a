/*
 * Stand-in, not part of the app, for the portal's web API, the plan/offer-info API, the
 * push-registration server and the app-store page: one small server playing them on its own data
 * (Portal). It binds 127.0.0.1:80 (http) and 127.0.0.1:443 (https, with the self-signed key in
 * stubs/portal-key.p12). The app reaches it by JVM settings only, no URL in the app changes:
 *   -Djdk.net.hosts.file=stubs/hosts  (every host name the app uses -> 127.0.0.1)
 *   -Djavax.net.ssl.trustStore=stubs/portal-trust.p12 -Djavax.net.ssl.trustStorePassword=portal-stub
 * Run alone: main(); from tests: start() (idempotent). Tests using it run under flock /tmp/portal.lock.
 *
 * Adding endpoints: every host answers the same paths. Register a handler for a path (matched
 * without regard to case, e.g. "/recharge/androidapi.asmx/balance") with route(), or a command of
 * the SMS-style API (/ReCharge/APIs.aspx?Mob=..&message=<command> ...) with command(); put a
 * module's handlers in its own class with an install() method and call that from install() below;
 * resource() serves fixed files (images); androidCmd() a Cmd of /ReCharge/APIAndroid.aspx. A module's
 * own data is put back by its seed(), called from Portal.seed() (at start and when tests reset data).
 * A handler returns the body: JSON ('{' or '['), HTML ('<') or plain text, sent as such.
 */
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {

    /** Answers one request; throwing gives a 500 with the exception's message. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** A request: method, host, path, and the query and form parameters (names in any case). */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Request(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        /** The parameter's value, trimmed, or "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    static final Map<String, Handler> COMMANDS = new ConcurrentHashMap<>();
    static final Map<String, Handler> ANDROID_CMDS = new ConcurrentHashMap<>();
    static final Map<String, Object[]> RESOURCES = new ConcurrentHashMap<>();

    public static final String KEY_STORE = "stubs/portal-key.p12";
    public static final String PASSWORD = "portal-stub";

    private static HttpServer http;
    private static HttpsServer https;

    private PortalServer() {
    }

    public static void route(String path, Handler handler) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), handler);
    }

    /** A fixed file (an image ...) served at this path with this content type. */
    public static void resource(String path, String contentType, byte[] body) {
        RESOURCES.put(path.toLowerCase(Locale.ROOT), new Object[]{contentType, body});
    }

    public static void command(String name, Handler handler) {
        COMMANDS.put(name.toLowerCase(Locale.ROOT), handler);
    }

    /** A command of /ReCharge/APIAndroid.aspx, named by its "Cmd" parameter (any case). */
    public static void androidCmd(String cmd, Handler handler) {
        ANDROID_CMDS.put(cmd.toLowerCase(Locale.ROOT), handler);
    }

    private static void install() {
        StartApi.install();
        ScreensApi.install();
        RechargeApi.install();
        PaymentsApi.install();
        ReportsApi.install();
    }

    /** Seeds the data and starts both listeners, once per JVM. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        setUpTls();
        install();
        Portal.seed();
        route("/recharge/apis.aspx", PortalServer::runCommand);
        route("/recharge/apiandroid.aspx", PortalServer::runAndroidCmd);
        HttpServer plain;
        HttpsServer secure;
        try {
            plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            throw new IllegalStateException("127.0.0.1:80 or :443 is taken: is another portal stand-in running?"
                    + " (tests that use it run under flock /tmp/portal.lock)", e);
        }
        secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{plain, secure}) {
            server.createContext("/", PortalServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "portal-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        http = plain;
        https = secure;
    }

    /**
     * Robolectric (ConscryptMode ON, its default) puts Conscrypt first among the JVM's security
     * providers, and the JDK's TLS (the https listener, and https clients) then fails to set up its
     * named groups (ExceptionInInitializerError, for the rest of the JVM). Set them up once without it.
     */
    private static void setUpTls() {
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        java.security.Security.removeProvider("Conscrypt");
        try {
            Class.forName("sun.security.ssl.NamedGroup", true, null);
        } catch (Throwable e) {
            // not this JDK's TLS: nothing to set up
        } finally {
            if (conscrypt != null) {
                java.security.Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Portal stand-in on http://127.0.0.1:80 and https://127.0.0.1:443 (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("portal.keystore", KEY_STORE))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    /** The SMS-style API: the first word of "message" names the command. */
    private static String runCommand(Request request) throws Exception {
        String name = request.param("message").split("\\s+")[0].toLowerCase(Locale.ROOT);
        Handler handler = COMMANDS.get(name);
        return handler == null ? "Invalid command." : handler.handle(request);
    }

    private static String runAndroidCmd(Request request) throws Exception {
        Handler handler = ANDROID_CMDS.get(request.param("Cmd").toLowerCase(Locale.ROOT));
        return handler == null ? "Invalid command." : handler.handle(request);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Object[] resource = RESOURCES.get(exchange.getRequestURI().getRawPath().toLowerCase(Locale.ROOT));
        if (resource != null) {
            send(exchange, 200, (String) resource[0], (byte[]) resource[1]);
            return;
        }
        int status = 200;
        String body;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            Request request = new Request(exchange.getRequestMethod(), host == null ? "" : host.replaceAll(":\\d+$", ""),
                    exchange.getRequestURI().getRawPath());
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            if ("POST".equalsIgnoreCase(request.method)) {
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
            }
            Handler handler = ROUTES.get(request.path.toLowerCase(Locale.ROOT));
            if (handler == null) {
                status = 404;
                body = "No such page: " + request.path;
            } else {
                synchronized (Portal.class) {
                    body = handler.handle(request);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "Server error: " + e;
        }
        String trimmed = body.trim();
        String type = trimmed.startsWith("{") || trimmed.startsWith("[") ? "application/json"
                : trimmed.startsWith("<") ? "text/html" : "text/plain";
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
