// Part of the local replacement for the app's backend (which can't be had): the server core.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToIntFunction;

/**
 * An HTTP server on 127.0.0.1 holding the shop's state in memory, loaded from the classpath resource
 * stubs/shop.json. Every reply is the envelope {"code","message","data"}; code 204 means the token is unknown.
 * Endpoint groups register their paths here with one line each (see start).
 */
public class BackendServer {

    public interface Handler {
        /** Returns a Reply, a Raw, or the data of a success reply. */
        Object handle(Call c) throws Exception;
    }

    public static final Gson GSON = new Gson();

    public final Shop shop;
    /** The data file as read, for groups whose sections Shop does not model. */
    public JsonObject raw;
    /** token -> merchant and deviceId -> merchant. */
    public final Map<String, Shop.Merchant> tokens = new HashMap<>();
    public final Map<String, String> tokenDevice = new HashMap<>();
    public final Map<String, Shop.Merchant> devices = new HashMap<>();
    /** countMyNotReceiveShoppingOrders: "shopOrders" of the merchant not yet received; a shop-order group may replace it. */
    public ToIntFunction<Shop.Merchant> notReceivedCount;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    /** The routes as start() registered them, which reset() puts back. */
    private final Map<String, Handler> startRoutes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        raw = read();
        shop = GSON.fromJson(raw, Shop.class);
        // Counts the merchant's entries in raw "shopOrders" whose dispatchStatus is 4. It reads
        // the raw field each time it is called, so after reset it sees the reloaded file.
        notReceivedCount = m -> {
            int n = 0;
            if (raw.has("shopOrders")) {
                for (JsonElement e : raw.getAsJsonArray("shopOrders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("merchantId") && o.get("merchantId").getAsInt() == m.id
                            && o.has("dispatchStatus") && o.get("dispatchStatus").getAsInt() == 4) {
                        n++;
                    }
                }
            }
            return n;
        };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
    }

    static JsonObject read() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/shop.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Back to the data file's state (into the same Shop, which the groups hold) and routes, with no sessions. */
    public synchronized void reset() {
        try {
            raw = read();
            Shop fresh = GSON.fromJson(raw, Shop.class);
            // Copies each public instance field of the fresh Shop into the existing Shop rather
            // than replacing it. The endpoint groups captured this Shop object when they
            // registered.
            for (Field f : Shop.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.set(shop, f.get(fresh));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        tokenDevice.clear();
        devices.clear();
        routes.clear();
        routes.putAll(startRoutes);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        LoginApi.register(s);
        MerchantApi.register(s);
        AddressApi.register(s);
        HomeApi.register(s);
        Pages.register(s);
        CartApi.register(s);
        OrderApi.register(s);
        ShopOrderApi.register(s);
        // This snapshot is taken after every group has registered, so reset drops any route added
        // or replaced later through on().
        s.startRoutes.putAll(s.routes);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend replacement on http://127.0.0.1:" + s.port() + "/ (run the app with -Dflowershop.api=http://127.0.0.1:" + s.port() + "/)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves every path equal to prefix or below it ("prefix/arg/arg"); the args come in Call.args. */
    public void on(String prefix, Handler h) {
        routes.put(prefix, h);
    }

    public static void log(String s) {
        System.out.println("[backend] " + s);
    }

    // ---- session ----

    public String newToken(Shop.Merchant m, String deviceId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, m);
        tokenDevice.put(t, deviceId);
        return t;
    }

    /** A log-in on deviceId: the merchant's other devices and their tokens are dropped. */
    public String login(Shop.Merchant m, String deviceId) {
        // The loops run over copies of the key sets because entries are removed inside them.
        // Tokens already issued for deviceId itself stay valid.
        for (String d : new ArrayList<>(devices.keySet())) {
            if (devices.get(d) == m && !d.equals(deviceId)) {
                devices.remove(d);
                for (String t : new ArrayList<>(tokenDevice.keySet())) {
                    if (d.equals(tokenDevice.get(t))) {
                        tokenDevice.remove(t);
                        tokens.remove(t);
                    }
                }
            }
        }
        devices.put(deviceId, m);
        return newToken(m, deviceId);
    }

    // ---- replies ----

    public static class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    public static class Raw {
        final String type;
        final byte[] body;
        final int status;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static Reply ok(Object data) {
        return new Reply(101, "成功", data);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, "");
    }

    public static Raw html(String body) {
        return new Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject envelope(Reply r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("message", r.message);
        if (r.data != null) {
            o.add("data", r.data instanceof JsonElement ? (JsonElement) r.data : GSON.toJsonTree(r.data));
        }
        return o;
    }

    /** Thrown by Call.merchant() when the token is unknown: answered with code 204. */
    static class NoSession extends Exception {
    }

    // ---- one request ----

    public class Call {
        public final HttpExchange ex;
        public final String path;
        public final List<String> args;
        public final Map<String, String> query = new HashMap<>();
        private byte[] body;

        Call(HttpExchange ex, String path, List<String> args) {
            this.ex = ex;
            this.path = path;
            this.args = args;
            String target = ex.getRequestURI().toString();
            String q = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                }
            }
        }

        public String arg(int i) {
            return i < args.size() ? args.get(i) : null;
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** "http://host:port/": the base the app used, for the absolute URLs the replies carry. */
        public String base() {
            return "http://" + header("Host") + "/";
        }

        /** The token of the header (token, or Token), else of the cookie pages set. */
        public String token() {
            String t = header("token");
            if (t == null && header("Cookie") != null) {
                for (String c : header("Cookie").split(";")) {
                    if (c.trim().startsWith("token=")) {
                        t = c.trim().substring(6);
                    }
                }
            }
            return t;
        }

        public Shop.Merchant merchant() throws NoSession {
            Shop.Merchant m = token() == null ? null : tokens.get(token());
            if (m == null) {
                throw new NoSession();
            }
            return m;
        }

        public byte[] body() throws IOException {
            if (body == null) {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        public JsonObject json() throws IOException {
            String s = new String(body(), StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        }

        /** A JSON body's string field, or null when absent or JSON null. */
        public String str(JsonObject o, String key) {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
        }

        /** multipart/form-data parts: name -> content (text parts as UTF-8 bytes). */
        public Map<String, byte[]> parts() throws IOException {
            Map<String, byte[]> parts = new HashMap<>();
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                return parts;
            }
            byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] d = body();
            int at = indexOf(d, sep, 0);
            while (at >= 0) {
                // Skips the separator and the CRLF after it. Each part's content ends two bytes
                // before the next separator, which drops the CRLF that comes before that
                // separator.
                int start = at + sep.length + 2;
                int next = indexOf(d, sep, start);
                if (next < 0 || start >= d.length) {
                    break;
                }
                int headEnd = indexOf(d, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(d, start, headEnd - start, StandardCharsets.UTF_8);
                int n = head.indexOf("name=\"");
                if (n >= 0 && headEnd < next) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(d, headEnd + 4, next - 2));
                }
                at = next;
            }
            return parts;
        }
    }

    static int indexOf(byte[] d, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= d.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (d[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        // the raw request target: URI would read "//login/..." as a host
        String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
        String key = path;
        Handler h = routes.get(key);
        // Finds the longest registered prefix. For "a/b/7/x" it tries "a/b/7/x", then "a/b/7",
        // then "a/b". The rest of the path, "7/x", becomes the decoded args ["7", "x"].
        while (h == null && key.lastIndexOf('/') > 0) {
            key = key.substring(0, key.lastIndexOf('/'));
            h = routes.get(key);
        }
        List<String> args = new ArrayList<>();
        if (h != null && path.length() > key.length()) {
            for (String a : path.substring(key.length() + 1).split("/")) {
                args.add(dec(a));
            }
        }
        Object r;
        try {
            // Handler calls run one at a time under the server's lock, which is the same lock
            // reset takes, so a handler never overlaps a reset.
            synchronized (this) {
                r = h == null ? new Raw(404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8))
                        : h.handle(new Call(ex, path, args));
            }
        } catch (NoSession e) {
            r = new Reply(204, "登录已过期，请重新登录", "");
        } catch (Exception e) {
            log(path + " failed: " + e);
            r = fail(500, "请求有误");
        }
        // Any other return value, including a String or null, is wrapped as the data of a code-101
        // success reply. For null, envelope leaves out "data".
        if (!(r instanceof Raw) && !(r instanceof Reply)) {
            r = ok(r);
        }
        Raw out = r instanceof Raw ? (Raw) r : new Raw(200, "application/json; charset=utf-8",
                envelope((Reply) r).toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        String t = ex.getRequestHeaders().getFirst("token");
        // An HTML page gets the request's token header back as a cookie. Call.token() reads that
        // cookie on the page's later requests, which carry no token header.
        if (out.type.startsWith("text/html") && t != null && tokens.containsKey(t)) {
            ex.getResponseHeaders().add("Set-Cookie", "token=" + t + "; Path=/");
        }
        // A length of -1 tells HttpExchange that the response has no body.
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(out.body);
        os.close();
    }
}
