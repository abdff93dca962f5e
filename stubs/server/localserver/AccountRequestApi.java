package localserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Meeting requests as the account screens see them (table requests, filled by SEND_REQUEST_EXHI):
 * GET_ATTENDEE_REQUEST_LIST lists a user's requests, sent (which 1) or received by an exhibitor the
 * user works for (which 2, table exhibitor_staff rows {user_id, company_id}), newest first, paged by
 * the last request_id shown (start) and count; GET_EXHIBITION_REQUEST_LIST lists those received by
 * one exhibitor (exhibitor_id, or every exhibitor of the user); REVIEW_EXHIBITION_REQUEST accepts
 * (2) or refuses (3) a waiting request (1) and answers 407 with the earlier review when it has been
 * reviewed already. A call without a valid token is refused (401).
 */
class AccountRequestApi {

    static final int OK = 100, BAD = 400, NOT_LOGGED_IN = 401, NOT_YOURS = 403, NO_SUCH = 404, REVIEWED = 407;

    static void register() {
        LocalServer.on("GET_ATTENDEE_REQUEST_LIST", req -> {
            JsonObject post = req.json();
            long me = Store.userOf(str(post, "access_token"));
            if (me == 0) {
                return status(NOT_LOGGED_IN);
            }
            int which = (int) num(post, "which");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : Store.table("requests")) {
                if (which == 1 ? num(r, "from") == me : staffOf(me, num(r, "to"))) {
                    rows.add(r);
                }
            }
            return page(rows, post);
        });
        LocalServer.on("GET_EXHIBITION_REQUEST_LIST", req -> {
            JsonObject post = req.json();
            long me = Store.userOf(str(post, "access_token"));
            if (me == 0) {
                return status(NOT_LOGGED_IN);
            }
            long exhibitor = num(post, "exhibitor_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : Store.table("requests")) {
                if (staffOf(me, num(r, "to")) && (exhibitor == 0 || num(r, "to") == exhibitor)) {
                    rows.add(r);
                }
            }
            return page(rows, post);
        });
        LocalServer.on("REVIEW_EXHIBITION_REQUEST", req -> {
            JsonObject post = req.json();
            long me = Store.userOf(str(post, "access_token"));
            if (me == 0) {
                return status(NOT_LOGGED_IN);
            }
            JsonObject r = Store.find("requests", "request_id", num(post, "request_id"));
            if (r == null) {
                return status(NO_SUCH);
            }
            if (!staffOf(me, num(r, "to"))) {
                return status(NOT_YOURS);
            }
            int answer = (int) num(post, "status");
            if (num(r, "status") != 1) {
                return review(REVIEWED, r);
            }
            if (answer != 2 && answer != 3) {
                return status(BAD);
            }
            r.addProperty("status", answer);
            r.addProperty("reviewed_by", me);
            r.addProperty("review_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            r.addProperty("review_mark", str(post, "remark"));
            return review(OK, r);
        });
    }

    /** True when the user works for the exhibitor. */
    static boolean staffOf(long user, long exhibitor) {
        for (JsonObject s : Store.table("exhibitor_staff")) {
            if (num(s, "user_id") == user && num(s, "company_id") == exhibitor) {
                return true;
            }
        }
        return false;
    }

    /** The rows of the post's station and status (0: any), newest first, after request_id start. */
    private static JsonObject page(List<JsonObject> rows, JsonObject post) {
        long gmic = num(post, "gmic_id"), state = num(post, "status"), start = num(post, "start");
        long count = num(post, "count");
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject r : rows) {
            if ((gmic == 0 || num(r, "gmic_id") == gmic) && (state == 0 || num(r, "status") == state)
                    && (start == 0 || num(r, "request_id") < start)) {
                picked.add(r);
            }
        }
        picked.sort((a, b) -> Long.compare(num(b, "request_id"), num(a, "request_id")));
        if (count > 0 && picked.size() > count) {
            picked = picked.subList(0, (int) count);
        }
        JsonObject res = status(OK);
        res.add("result", LocalServer.array(picked));
        return res;
    }

    private static JsonObject review(int code, JsonObject r) {
        JsonObject res = status(code);
        JsonObject result = new JsonObject();
        result.add("status", r.get("status"));
        result.add("reviewed_by", r.get("reviewed_by"));
        res.add("result", result);
        return res;
    }

    private static JsonObject status(int code) {
        JsonObject res = new JsonObject();
        res.addProperty("status_code", code);
        return res;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static long num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() && !o.get(name).getAsString().isEmpty() ? o.get(name).getAsLong() : 0;
    }
}
