package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Friends and people: ADD_FRIEND, DEL_FRIEND, GET_FRIENDS on table friends (rows {user_id,
 * friend_id, source, attach_str}, both directions stored), SEARCH_CONTACT and GET_MY_RECOMMAND on
 * table users. The user is the one the access token was issued to; a friend call without a valid
 * token is refused (401) and changes nothing.
 */
class FriendApi {

    static final int OK = 100, FAILED = 300, NOT_LOGGED_IN = 401;

    static void register() {
        LocalServer.on("ADD_FRIEND", req -> {
            JsonObject post = req.json();
            long me = Store.userOf(str(post, "access_token"));
            long from = num(post, "from_user"), to = num(post, "to_user");
            if (me == 0 || (me != from && me != to)) {
                return status(NOT_LOGGED_IN, "not logged in");
            }
            if (from == to || Store.find("users", "UserId", from) == null || Store.find("users", "UserId", to) == null) {
                return status(FAILED, "no such user");
            }
            link(from, to, post);
            link(to, from, post);
            return status(OK, "ok");
        });
        LocalServer.on("DEL_FRIEND", req -> {
            JsonObject post = req.json();
            long me = Store.userOf(str(post, "access_token"));
            if (me == 0) {
                return status(NOT_LOGGED_IN, "not logged in");
            }
            long other = num(post, "to_user");
            boolean removed = Store.table("friends").removeIf(f -> (num(f, "user_id") == me && num(f, "friend_id") == other)
                    || (num(f, "user_id") == other && num(f, "friend_id") == me));
            return removed ? status(OK, "ok") : status(FAILED, "not friends");
        });
        LocalServer.on("GET_FRIENDS", req -> {
            long me = Store.userOf(req.param("access_token"));
            JsonArray friends = new JsonArray();
            if (me != 0) {
                for (JsonObject f : Store.table("friends")) {
                    JsonObject u = num(f, "user_id") == me ? Store.find("users", "UserId", num(f, "friend_id")) : null;
                    if (u != null) {
                        JsonObject friend = profile(u);
                        friend.addProperty("Source", num(f, "source"));
                        friend.addProperty("AttachStr", str(f, "attach_str"));
                        friends.add(friend);
                    }
                }
            }
            JsonObject res = status(me == 0 ? NOT_LOGGED_IN : OK, null);
            JsonObject result = new JsonObject();
            result.add("friends", friends);
            res.add("result", result);
            return res;
        });
        LocalServer.on("SEARCH_CONTACT", req -> {
            long me = Store.userOf(req.param("access_token"));
            String filter = str(req.json(), "filter").trim().toLowerCase(Locale.ROOT);
            JsonArray users = new JsonArray();
            if (me != 0 && !filter.isEmpty()) {
                for (JsonObject u : Store.table("users")) {
                    for (String field : new String[]{"FullName", "UserName", "Company", "Email", "Mobile"}) {
                        if (str(u, field).toLowerCase(Locale.ROOT).contains(filter)) {
                            users.add(profile(u));
                            break;
                        }
                    }
                }
            }
            JsonObject res = status(me == 0 ? NOT_LOGGED_IN : OK, null);
            res.add("UserInfos", users);
            return res;
        });
        // The app sends a placeholder token here, so the list is the same for everyone; the app
        // leaves out itself and its friends.
        LocalServer.on("GET_MY_RECOMMAND", req -> {
            long count = num(req.json(), "Count");
            JsonArray users = new JsonArray();
            for (JsonObject u : Store.table("users")) {
                if (users.size() < count) {
                    users.add(profile(u));
                }
            }
            JsonObject res = status(OK, null);
            res.add("UserInfos", users);
            return res;
        });
    }

    /** Adds the row user -> friend unless it is there, with the post's source and attachment. */
    private static void link(long user, long friend, JsonObject post) {
        for (JsonObject f : Store.table("friends")) {
            if (num(f, "user_id") == user && num(f, "friend_id") == friend) {
                return;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("friend_id", friend);
        row.addProperty("source", num(post, "source"));
        row.addProperty("attach_str", str(post, "attach_str"));
        Store.table("friends").add(row);
    }

    /** A user as others see it: the users row without its password. */
    static JsonObject profile(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password_hash");
        return u;
    }

    static JsonObject status(int code, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("StatusCode", code);
        res.addProperty("status_code", code);
        if (message != null) {
            res.addProperty("message", message);
        }
        return res;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static long num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0;
    }
}
