package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: a small HTTP server on this machine that does the server's part
 * in memory. The JVM's http.proxyHost/http.proxyPort point every http request of the app at it, and
 * it dispatches on the request's path: the address list (gmicandroidapi.json, from
 * stubs/data/urls.json) names every call of UrlMng on the code's own hosts over plain http, each
 * call is answered by the handler registered for its method name, and other paths are served from
 * stubs/data/static. What is posted is kept in {@link Store}, seeded from stubs/data/seed.
 */
public class LocalServer {

    /** Answers one call: the JSON to send back, or null for a 404. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** One request as the app sent it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public String body = "";

        /** The posted JSON body (an empty object when there is none). */
        public JsonObject json() {
            if (body == null || body.trim().isEmpty()) {
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** A value from the query or, failing that, the posted JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonObject j = json();
            return j.has(name) && !j.get(name).isJsonNull() ? j.get(name).getAsString() : null;
        }
    }

    public static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));
    public static final Gson GSON = new Gson();

    private static HttpServer sServer;
    private static final Map<String, Handler> sHandlers = new HashMap<>();
    private static final Map<String, Handler> sPathHandlers = new LinkedHashMap<>();
    /** Normalised path (lower case, language segment dropped) to UrlMng method name. */
    private static final Map<String, String> sPaths = new LinkedHashMap<>();
    private static JsonObject sUrls;

    /** Starts the server once, on a free loopback port, and points the JVM's http proxy at it. */
    public static synchronized int start() throws Exception {
        if (sServer == null) {
            sUrls = JsonParser.parseString(read("urls.json")).getAsJsonObject();
            for (JsonElement e : sUrls.getAsJsonArray("urls")) {
                JsonObject u = e.getAsJsonObject();
                sPaths.put(normalise(URI.create(u.get("URL").getAsString().replace("%s", "zh")).getPath()),
                        u.get("Method").getAsString());
            }
            Apis.register();
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", LocalServer::serve);
            sServer.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            sServer.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
        return sServer.getAddress().getPort();
    }

    /** Registers the handler of one UrlMng method name. */
    public static void on(String methodName, Handler handler) {
        sHandlers.put(methodName, handler);
    }

    /** Registers the handler of the paths under a prefix (the SDK stand-ins' own calls); it may answer bytes. */
    public static void onPath(String prefix, Handler handler) {
        sPathHandlers.put(prefix, handler);
    }

    /** Drops everything stored and reloads the seed data. */
    public static void reset() {
        Store.reset();
    }

    static String normalise(String path) {
        String p = path.toLowerCase();
        return p.replaceFirst("^/[a-z]{2}(-[a-z]{2})?(?=/)", "");
    }

    public static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void serve(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = uri.getPath();
            if (uri.getRawQuery() != null) {
                for (String kv : uri.getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        req.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            byte[] out = null;
            String type = "application/json; charset=UTF-8";
            String method = sPaths.get(normalise(req.path));
            Handler handler = method != null ? sHandlers.get(method) : null;
            for (Map.Entry<String, Handler> e : sPathHandlers.entrySet()) {
                if (handler == null && req.path.startsWith(e.getKey())) {
                    handler = e.getValue();
                }
            }
            if (req.path.endsWith("/gmicandroidapi.json")) {
                out = sUrls.toString().getBytes(StandardCharsets.UTF_8);
            } else if (handler != null) {
                Object res;
                synchronized (Store.class) {
                    res = handler.handle(req);
                }
                if (res instanceof byte[]) {
                    out = (byte[]) res;
                    type = "application/octet-stream";
                } else if (res != null) {
                    out = (res instanceof String ? (String) res : GSON.toJson(res)).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                File f = new File(DATA, "static" + req.path);
                if (f.isFile() && f.getCanonicalPath().startsWith(new File(DATA, "static").getCanonicalPath())) {
                    out = Files.readAllBytes(f.toPath());
                    type = f.getName().endsWith(".json") ? type : f.getName().endsWith(".png") ? "image/png" : "text/html; charset=UTF-8";
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            bo.write(b, 0, n);
        }
        return bo.toByteArray();
    }

    /** A JSON array of the given objects. */
    public static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }
}
