package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local server's in-memory store (stand-in for the backend's database): named tables of JSON
 * objects, each seeded from stubs/data/seed/NAME.json when first used, and the login tokens.
 */
public class Store {

    private static final Map<String, List<JsonObject>> sTables = new HashMap<>();
    /** access token -> user id */
    private static final Map<String, Long> sTokens = new HashMap<>();
    private static long sNextId = 100000;

    /** The rows of a table, loaded from its seed file the first time. */
    public static synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = sTables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            File seed = new File(LocalServer.DATA, "seed/" + name + ".json");
            if (seed.isFile()) {
                try {
                    JsonArray a = JsonParser.parseString(LocalServer.read("seed/" + name + ".json")).getAsJsonArray();
                    for (JsonElement e : a) {
                        rows.add(e.getAsJsonObject());
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("bad seed " + seed, e);
                }
            }
            sTables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field equals the value, or null. */
    public static JsonObject find(String table, String field, Object value) {
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    public static synchronized long nextId() {
        return ++sNextId;
    }

    /** Issues a new token for the user. */
    public static synchronized String login(long userId) {
        String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(nextId());
        sTokens.put(token, userId);
        return token;
    }

    /** The user id a token was issued to, or 0 when the token is unknown. */
    public static synchronized long userOf(String token) {
        Long id = token == null ? null : sTokens.get(token);
        return id == null ? 0 : id;
    }

    public static synchronized void reset() {
        sTables.clear();
        sTokens.clear();
    }
}
