package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * Favourites (ADD_FAV, CANCEL_FAV, CHECK_FAV, GET_FAV), one store for every kind: table favs, rows
 * {favorite_id, user_id, favorite_type, favorite_key, details}. The user is the one the access
 * token was issued to; a call without a valid token is refused (status 401) and changes nothing.
 * Only ADD_FAV with ignore_token (a friend request, type addfri) goes to the user_id it names.
 */
class FavApi {

    static void register() {
        LocalServer.on("ADD_FAV", req -> {
            JsonObject post = req.json();
            long user = bool(post, "ignore_token") ? num(post, "user_id") : Store.userOf(str(post, "access_token"));
            if (user <= 0) {
                return refused();
            }
            JsonObject row = find(user, str(post, "favorite_type"), num(post, "favorite_key"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("favorite_id", Store.nextId());
                row.addProperty("user_id", user);
                row.addProperty("favorite_type", str(post, "favorite_type"));
                row.addProperty("favorite_key", num(post, "favorite_key"));
                Store.table("favs").add(row);
            }
            row.addProperty("details", str(post, "details"));
            JsonObject result = new JsonObject();
            result.add("favorite_id", row.get("favorite_id"));
            JsonObject res = AgendaApi.status(100);
            res.add("result", result);
            return res;
        });
        LocalServer.on("CANCEL_FAV", req -> {
            JsonObject post = req.json();
            long user = Store.userOf(str(post, "access_token"));
            if (user <= 0) {
                return refused();
            }
            JsonObject row = find(user, str(post, "favorite_type"), num(post, "favorite_key"));
            if (row != null) {
                Store.table("favs").remove(row);
            }
            return AgendaApi.status(100);
        });
        LocalServer.on("CHECK_FAV", req -> {
            JsonObject post = req.json();
            long user = Store.userOf(str(post, "access_token"));
            if (user <= 0) {
                return refused();
            }
            JsonObject row = find(user, str(post, "favorite_type"), num(post, "favorite_key"));
            JsonObject res = AgendaApi.status(100);
            res.addProperty("result", row != null);
            res.addProperty("Id", row == null ? 0 : row.get("favorite_id").getAsLong());
            return res;
        });
        LocalServer.on("GET_FAV", req -> {
            JsonObject post = req.json();
            long user = Store.userOf(str(post, "access_token"));
            if (user <= 0) {
                return refused();
            }
            JsonArray favorites = new JsonArray();
            for (JsonObject row : Store.table("favs")) {
                if (row.get("user_id").getAsLong() == user
                        && row.get("favorite_type").getAsString().equals(str(post, "favorite_type"))) {
                    JsonObject fav = new JsonObject();
                    fav.add("favorite_key", row.get("favorite_key"));
                    fav.add("favorite_type", row.get("favorite_type"));
                    fav.add("details", row.get("details"));
                    favorites.add(fav);
                }
            }
            JsonObject res = AgendaApi.status(100);
            res.add("favorites", favorites);
            return res;
        });
    }

    static JsonObject find(long user, String type, long key) {
        for (Iterator<JsonObject> it = Store.table("favs").iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            if (row.get("user_id").getAsLong() == user && row.get("favorite_type").getAsString().equals(type)
                    && row.get("favorite_key").getAsLong() == key) {
                return row;
            }
        }
        return null;
    }

    static JsonObject refused() {
        JsonObject res = AgendaApi.status(401);
        res.addProperty("message", "not logged in");
        return res;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static long num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0;
    }

    static boolean bool(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }
}
