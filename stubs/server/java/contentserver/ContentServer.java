package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.businesslib.app.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The local content server: the stand-in of the app's hosts (business, cms and desktop services,
 * the file host) on 127.0.0.1, on a free port. While it runs it is the JVM's HTTP proxy, so the
 * app reaches it under the hosts' own names, and no request leaves the machine (https ones are
 * refused). -Dmitu.server names it, which makes the app speak plain HTTP to its hosts
 * (UrlConfig.host).
 *
 * <p>Each answer is computed from the request, the data file content.json and the per-user state
 * kept in memory (Content). An endpoint is one {@link #on} line and a method, grouped by screen
 * (StartEndpoints ...); the envelope of each service is added here.
 */
public final class ContentServer {
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    /** An endpoint: the data of the answer, or a Failure. */
    public interface Endpoint {
        Object answer(Call call);
    }

    /** An answer with an error code and message, in the service's envelope. */
    public static final class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer that is a web page, sent as it is. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    public static final String BUSINESS = "business";
    public static final String CMS = "cms";
    public static final String DESKTOP = "desktop";

    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Content content;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    private ContentServer(Content content) throws IOException {
        this.content = content;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        StartEndpoints.register(this);
        AccountEndpoints.register(this);
        StatsEndpoints.register(this);
        VipEndpoints.register(this);
        SearchEndpoints.register(this);
        MineEndpoints.register(this);
        PortalEndpoints.register(this);
        VideoEndpoints.register(this);
        GuardianEndpoints.register(this);
        AiEndpoints.register(this);
        AudioEndpoints.register(this);
    }

    /** Starts a server on the data file and points the JVM at it. */
    public static ContentServer start() throws IOException {
        ContentServer contentServer = new ContentServer(Content.load());
        contentServer.server.start();
        String port = String.valueOf(contentServer.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty(UrlConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        return contentServer;
    }

    public void stop() {
        for (String property : PROXY_PROPERTIES) {
            System.clearProperty(property);
        }
        System.clearProperty(UrlConfig.SERVER_PROPERTY);
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Content content() {
        return content;
    }

    /** Adds an endpoint of a service ("business", "cms", "desktop") at a path. */
    public void on(String service, String path, Endpoint endpoint) {
        endpoints.put(service + " " + path, endpoint);
    }

    /** Every request seen, in order. */
    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The last request of a path, or null. */
    public Call lastCall(String path) {
        Call last = null;
        for (Call call : calls) {
            if (call.path.equals(path)) {
                last = call;
            }
        }
        return last;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String header = exchange.getRequestHeaders().getFirst("Host");
                host = header == null ? "" : header.replaceFirst(":\\d+$", "");
            }
            String service = content.serviceOf(host);
            Call call = new Call(content, service, host, exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(),
                    exchange.getRequestHeaders(), read(exchange.getRequestBody()));
            calls.add(call);
            if ("CONNECT".equals(call.method)) {
                send(exchange, 403, "text/plain", "no tunnels".getBytes(StandardCharsets.UTF_8));
            } else if (service == null) {
                byte[] file = content.file(call.path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(call.path), file);
                }
            } else {
                Endpoint endpoint = endpoints.get(service + " " + call.path);
                if (endpoint == null) {
                    send(exchange, 404, "text/plain", ("no endpoint " + service + " " + call.path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject envelope;
                try {
                    Object answer = endpoint.answer(call);
                    if (answer instanceof Page) {
                        send(exchange, 200, "text/html; charset=utf-8", ((Page) answer).html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    envelope = envelope(service, GSON.toJsonTree(answer));
                } catch (Failure failure) {
                    envelope = new JsonObject();
                    envelope.addProperty(BUSINESS.equals(service) ? "code" : "status", failure.code);
                    envelope.addProperty("msg", failure.getMessage());
                }
                send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * business: {code:200, msg, data}. cms: {status:0, ...the fields of the data}. desktop:
     * {status:0, msg, result}.
     */
    private static JsonObject envelope(String service, JsonElement data) {
        JsonObject envelope = new JsonObject();
        if (CMS.equals(service)) {
            envelope.addProperty("status", 0);
            if (data.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                    envelope.add(entry.getKey(), entry.getValue());
                }
            }
            return envelope;
        }
        boolean business = BUSINESS.equals(service);
        envelope.addProperty(business ? "code" : "status", business ? 200 : 0);
        envelope.addProperty("msg", "ok");
        envelope.add(business ? "data" : "result", data == null ? JsonNull.INSTANCE : data);
        return envelope;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
