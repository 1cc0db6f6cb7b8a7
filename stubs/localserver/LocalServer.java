/*
 * Stands in for the app's servers (the store.*, xpa.*, verca.xpa.* and trading.* hosts of
 * PAApplication's host table), which can't be had. It runs on this machine only (127.0.0.1) and
 * answers the app's calls from the JSON data files under stubs/localserver/data.
 * The app reaches it when the debug setting NetworkConfigRegistry.LOCAL_SERVER_SETTING
 * (Settings.Global "pa_local_server") holds its URL.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A small HTTP server with a routing table (method and path to handler). Each job part adds its
 * endpoints in one class (see travel/TravelEndpoints) and names it in {@link #ENDPOINTS}.
 *
 * <p>A handler returns the payload and the server wraps it in the envelope the app's converters
 * read ({"code":0,"message":"ok","data":...}); it throws {@link ApiError} for an envelope with a
 * failure code, or returns a {@link Reply} to answer exactly as it says.
 *
 * <p>Start: {@code bash stubs/localserver/run.sh [port]}, or {@link #shared()} in a test.
 */
public final class LocalServer implements AutoCloseable {

    /** Registers one part's endpoints on a server. */
    public interface Endpoints {
        void register(LocalServer server);
    }

    /** Answers one call. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Every part's endpoints: a part adds its own here. */
    static final Endpoints[] ENDPOINTS = {
            localserver.travel.TravelEndpoints::register,
            localserver.express.ExpressEndpoints::register,
            localserver.picker.PickerEndpoints::register,
            localserver.sports.SportsEndpoints::register,
            localserver.stock.StockEndpoints::register,
            localserver.shopping.ShoppingEndpoints::register,
            localserver.olympic.OlympicEndpoints::register,
            localserver.covid.CovidEndpoints::register,
            localserver.servicedelivery.ServiceDeliveryEndpoints::register,
            localserver.backscreen.BackScreenEndpoints::register,
            localserver.maml.MaMlEndpoints::register,
            localserver.zalneza.ZalnezaEndpoints::register,
            localserver.offline.OfflineEndpoints::register,
            localserver.widgetedit.WidgetEditEndpoints::register,
            localserver.shortcut.TopShortcutEndpoints::register,
            localserver.operation.OperationEndpoints::register,
            localserver.privacy.PrivacyEndpoints::register,
            localserver.cloudconfig.CloudConfigEndpoints::register,
    };

    public static final int DEFAULT_PORT = 8790;

    private static LocalServer shared;

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, List<JsonElement>> records = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    public final DataFiles data;
    /** The key of the app's encrypted channel (see Channel), or null for plain calls only. */
    private volatile String channelKey;

    private LocalServer(File dataDir, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        data = new DataFiles(dataDir, this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        route("GET", "/files/**", request -> Reply.file(data.file("files/" + request.rest))
                .range(request.headers.get("Range")));
        route("GET", "/_records/{name}/**", request -> Reply.json(200, gson.toJsonTree(
                records(request.pathParam("name") + (request.rest.isEmpty() ? "" : "/" + request.rest)))));
        for (Endpoints endpoints : ENDPOINTS) {
            endpoints.register(this);
        }
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) that reads dataDir. */
    public static LocalServer start(File dataDir, int port) throws IOException {
        LocalServer server = new LocalServer(dataDir, port);
        server.http.start();
        return server;
    }

    /**
     * One server per class loader on a free port, reading stubs/localserver/data (or the folder
     * the system property localserver.data names), for tests and the launcher.
     */
    public static synchronized LocalServer shared() throws IOException {
        if (shared == null) {
            shared = start(new File(System.getProperty("localserver.data", "stubs/localserver/data")), 0);
        }
        return shared;
    }

    /** The base URL the app's setting takes, e.g. http://127.0.0.1:8790/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Takes the key that the app's setting NetworkConfigRegistry.CHANNEL_KEY_SETTING holds: a body
     * sealed under it is opened, and the answer to such a call is sealed under it.
     */
    public void useChannelKey(String key) {
        channelKey = key;
    }

    /**
     * Adds a route. The path is exact, "{name}" matches one segment (Request.pathParam) and a
     * trailing "/**" matches the rest (Request.rest). A later route for the same key replaces it.
     */
    public LocalServer route(String method, String path, Handler handler) {
        routes.put(method.toUpperCase() + " " + path, handler);
        return this;
    }

    /** Keeps what the app posted under a name, in arrival order, and logs it. */
    public void record(String name, JsonElement posted) {
        records.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>())).add(posted);
        System.out.println("localserver: recorded " + name + " " + posted);
    }

    /** What was recorded under a name (also served at GET /_records/name). */
    public List<JsonElement> records(String name) {
        List<JsonElement> list = records.get(name);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        try {
            Request request = null;
            Handler handler = null;
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String[] key = e.getKey().split(" ", 2);
                if (key[0].equals(method)) {
                    request = Request.match(key[1], path);
                    if (request != null) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            if (handler == null) {
                System.out.println("localserver: no route for " + method + " " + path);
                reply = Reply.json(404, envelope(404, "no route for " + method + " " + path, JsonNull.INSTANCE));
            } else {
                request.method = method;
                request.query = parseQuery(exchange.getRequestURI().getRawQuery());
                request.headers = exchange.getRequestHeaders();
                String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                // A posted form's fields are read as parameters too.
                if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                    request.query.putAll(parseQuery(sent));
                }
                String opened = Channel.open(channelKey, sent);
                // A call without a body is sealed when it comes from the encrypting client, whose
                // ParamsInterceptor (AccountClientFactory) adds "oaid" to every call.
                boolean sealed = opened != null || (channelKey != null && sent.isEmpty() && request.query.containsKey("oaid"));
                request.body = parseBody(opened != null ? opened : sent);
                reply = toReply(handler.handle(request), sealed ? channelKey : null);
            }
        } catch (ApiError e) {
            reply = Reply.json(200, envelope(e.code, e.getMessage(), JsonNull.INSTANCE));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, envelope(500, String.valueOf(e), JsonNull.INSTANCE));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply toReply(Object result, String sealKey) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        JsonElement data = result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result);
        if (sealKey != null && !data.isJsonNull()) {
            data = new JsonPrimitive(Channel.seal(sealKey, data.isJsonPrimitive() ? data.getAsString() : data.toString()));
        }
        return Reply.json(200, envelope(0, "ok", data));
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return envelope;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonElement parseBody(String text) {
        if (text.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException notJson) {
            return new com.google.gson.JsonPrimitive(text);
        }
    }

    /** An envelope with a failure code (the app's ApiCode values: 1002 parameter error, ...). */
    public static final class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /**
         * The part of a file reply that a Range header ("bytes=first-last", as download libraries
         * ask) names, as 206 with its Content-Range; the whole reply without one.
         */
        Reply range(List<String> range) {
            java.util.regex.Matcher m = range == null || range.isEmpty() || status != 200 ? null
                    : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.get(0));
            Reply reply = this;
            if (m != null && m.matches() && Long.parseLong(m.group(1)) < body.length) {
                int first = Integer.parseInt(m.group(1));
                int last = m.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), body.length - 1);
                reply = new Reply(206, contentType, java.util.Arrays.copyOfRange(body, first, last + 1));
                reply.headers.put("Content-Range", "bytes " + first + "-" + last + "/" + body.length);
            }
            reply.headers.put("Accept-Ranges", "bytes");
            return reply;
        }

        /** JSON sent without the envelope, for services whose beans hold the whole answer. */
        public static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** Plain text sent as it is (a sealed answer's Base64, for instance). */
        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** Bytes sent as they are (a gzipped answer, for instance). */
        public static Reply bytes(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body);
        }

        /** A file's bytes, or 404 when it is missing. */
        public static Reply file(File file) throws IOException {
            if (!file.isFile()) {
                return new Reply(404, "text/plain", ("no file " + file).getBytes(StandardCharsets.UTF_8));
            }
            String type = Files.probeContentType(file.toPath());
            return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        }
    }

    /** Runs the server until stopped: [port] [data folder]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/localserver/data");
        LocalServer server = start(dir, port);
        String key = Channel.newKey();
        server.useChannelKey(key);
        System.out.println("localserver: serving " + dir + " at " + server.url()
                + " (" + server.routes.size() + " routes)");
        System.out.println("localserver: channel key for this run: adb shell settings put global pa_channel_key " + key
                + " (or -Dpa.channel.key=" + key + " for the launcher)");
    }
}
