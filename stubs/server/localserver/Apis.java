package localserver;

/** Registers the local server's handlers, one area of the app each. */
class Apis {

    static void register() {
        NewsApi.register();
        AgendaApi.register();
        ChatApi.register();
        AccountApi.register();
        AccountRequestApi.register();
        ExhibitionApi.register();
        FriendApi.register();
        ShopApi.register();
        LocalServer.on("GET_FRIENDS", req -> {
            JsonObject res = new JsonObject();
            long me = Store.userOf(req.param("access_token"));
            JsonObject result = new JsonObject();
            JsonArray friends = new JsonArray();
            if (me != 0) {
                for (JsonObject f : Store.table("friends")) {
                    if (f.get("user_id").getAsLong() == me) {
                        JsonObject u = Store.find("users", "UserId", f.get("friend_id").getAsLong());
                        if (u != null) {
                            friends.add(u);
                        }
                    }
                }
            }
            res.addProperty("StatusCode", me == 0 ? 401 : 100);
            result.add("friends", friends);
            res.add("result", result);
            return res;
        });
    }
}
