package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/**
 * The server's part of the chat and push stand-ins in stubs/sdk (com.hyphenate, cn.jpush).
 * <p>
 * Chat, on http://chat.local.example/chat/NAME, each a POST of JSON answered {code, error?, ...}
 * with the chat SDK's codes (0 OK, 101/102 empty name/password, 201 not logged in, 202 wrong
 * password, 203 name taken, 204 no such account): {@code account} {username, password} creates
 * an account; {@code login} {username, password} gives {token}; {@code send} {token, message}
 * holds the message for its "to" account; {@code poll} {token} gives {messages} held for the
 * account until {@code ack} {token, ids}; {@code file} {token, name, data (Base64)} stores an
 * image and gives its {url}, which a GET of /chat/file/ID answers with the bytes.
 * <p>
 * Push, on http://push.local.example/push/NAME: {@code alias} {alias, tags} registers a device's
 * alias; {@code poll} {alias} gives {pushes: [{id, alert, extras}]} stored for it until
 * {@code ack} {alias, ids}. BROADCAST_VIA_JPUSH (PushPost {targets, alert, parameters}) stores one
 * push per target alias, its parameters as the extras.
 */
class ChatApi {

    private static final String FILES = "http://chat.local.example/chat/file/";

    static void register() {
        LocalServer.onPath("/chat/", ChatApi::chat);
        LocalServer.onPath("/push/", ChatApi::push);
        LocalServer.on("BROADCAST_VIA_JPUSH", ChatApi::broadcast);
    }

    private static JsonObject code(int code, String error) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        if (error != null) {
            res.addProperty("error", error);
        }
        return res;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static Set<String> strings(JsonObject o, String name) {
        Set<String> set = new HashSet<>();
        if (o.has(name) && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                set.add(e.getAsString());
            }
        }
        return set;
    }

    private static Object chat(LocalServer.Request req) {
        String op = req.path.substring("/chat/".length());
        if (op.startsWith("file/")) {
            JsonObject file = Store.find("chat_files", "id", op.substring("file/".length()));
            return file == null ? null : Base64.getDecoder().decode(str(file, "data"));
        }
        JsonObject body = req.json();
        if (op.equals("account") || op.equals("login")) {
            String username = str(body, "username");
            String password = str(body, "password");
            if (username.isEmpty()) {
                return code(101, "Invalid user name");
            }
            if (password.isEmpty()) {
                return code(102, "Invalid password");
            }
            JsonObject account = Store.find("chat_accounts", "username", username);
            if (op.equals("account")) {
                if (account != null) {
                    return code(203, "User already exist");
                }
                account = new JsonObject();
                account.addProperty("username", username);
                account.addProperty("password", password);
                Store.table("chat_accounts").add(account);
                return code(0, null);
            }
            if (account == null) {
                return code(204, "User not found");
            }
            if (!password.equals(str(account, "password"))) {
                return code(202, "User authentication failed");
            }
            JsonObject session = new JsonObject();
            session.addProperty("token", Long.toHexString(Double.doubleToLongBits(Math.random())) + Store.nextId());
            session.addProperty("username", username);
            Store.table("chat_sessions").add(session);
            JsonObject res = code(0, null);
            res.addProperty("token", str(session, "token"));
            return res;
        }
        JsonObject session = Store.find("chat_sessions", "token", str(body, "token"));
        if (session == null) {
            return code(201, "User is not login");
        }
        String me = str(session, "username");
        switch (op) {
            case "send": {
                JsonObject message = body.has("message") && body.get("message").isJsonObject() ? body.getAsJsonObject("message") : null;
                if (message == null || str(message, "to").isEmpty() || str(message, "id").isEmpty()) {
                    return code(205, "Illegal argument");
                }
                message.addProperty("from", me);
                JsonObject row = new JsonObject();
                row.addProperty("to", str(message, "to"));
                row.add("message", message);
                Store.table("chat_relay").add(row);
                return code(0, null);
            }
            case "poll": {
                JsonArray messages = new JsonArray();
                for (JsonObject row : Store.table("chat_relay")) {
                    if (str(row, "to").equals(me)) {
                        messages.add(row.get("message"));
                    }
                }
                JsonObject res = code(0, null);
                res.add("messages", messages);
                return res;
            }
            case "ack": {
                Set<String> ids = strings(body, "ids");
                Store.table("chat_relay").removeIf(row -> str(row, "to").equals(me) && ids.contains(str(row.getAsJsonObject("message"), "id")));
                return code(0, null);
            }
            case "file": {
                String data = str(body, "data");
                Base64.getDecoder().decode(data);
                JsonObject file = new JsonObject();
                String id = String.valueOf(Store.nextId());
                file.addProperty("id", id);
                file.addProperty("name", str(body, "name"));
                file.addProperty("data", data);
                Store.table("chat_files").add(file);
                JsonObject res = code(0, null);
                res.addProperty("url", FILES + id);
                return res;
            }
            default:
                return null;
        }
    }

    private static Object push(LocalServer.Request req) {
        JsonObject body = req.json();
        String alias = str(body, "alias");
        switch (req.path.substring("/push/".length())) {
            case "alias": {
                if (!alias.isEmpty()) {
                    Store.table("push_aliases").removeIf(row -> str(row, "alias").equals(alias));
                    JsonObject row = new JsonObject();
                    row.addProperty("alias", alias);
                    row.add("tags", body.has("tags") ? body.get("tags") : new JsonArray());
                    Store.table("push_aliases").add(row);
                }
                return code(0, null);
            }
            case "poll": {
                JsonArray pushes = new JsonArray();
                for (JsonObject row : Store.table("push_store")) {
                    if (str(row, "alias").equals(alias)) {
                        pushes.add(row);
                    }
                }
                JsonObject res = code(0, null);
                res.add("pushes", pushes);
                return res;
            }
            case "ack": {
                Set<String> ids = strings(body, "ids");
                Store.table("push_store").removeIf(row -> str(row, "alias").equals(alias) && ids.contains(str(row, "id")));
                return code(0, null);
            }
            default:
                return null;
        }
    }

    private static Object broadcast(LocalServer.Request req) {
        JsonObject body = req.json();
        JsonObject extras = body.has("parameters") && body.get("parameters").isJsonObject() ? body.getAsJsonObject("parameters") : new JsonObject();
        for (String target : strings(body, "targets")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.nextId());
            row.addProperty("alias", target);
            row.addProperty("alert", str(body, "alert"));
            row.add("extras", extras);
            Store.table("push_store").add(row);
        }
        JsonObject res = new JsonObject();
        res.addProperty("StatusCode", 100);
        return res;
    }
}
