package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Exhibitors: lists by type and station (table `exhibitors`, with booths, industries, products and
 * journals), their news (`exhibitor_news`), the exhibitor banner (`journals`, shared with the
 * discover journals on the same path), user levels (`user_levels`) and meeting requests
 * (`requests`, in the RequestListRes shape the account screens read).
 */
class ExhibitionApi {

    static final int REPEATED = 502;

    static void register() {
        LocalServer.on("GET_EXHIBITION_BY_TYPES", req -> {
            List<String> types = Arrays.asList(String.valueOf(req.param("types")).split(","));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : Store.table("exhibitors")) {
                if (str(e, "EventCategoryId").equals(req.param("gmicid")) && types.contains(str(e, "TypeId"))) {
                    rows.add(e);
                }
            }
            rows.sort(Comparator.comparingInt(e -> e.get("SortOrder").getAsInt()));
            return exhibitors(rows);
        });
        LocalServer.on("GET_EXHIBITION_DETAIL", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : Store.table("exhibitors")) {
                if (str(e, "CompanyId").equals(req.param("CompanyId"))
                        && str(e, "EventCategoryId").equals(req.param("EventCategoryId"))) {
                    rows.add(e);
                }
            }
            return exhibitors(rows);
        });
        LocalServer.on("GET_EXHIBITION_NEWS_LIST", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : Store.table("exhibitor_news")) {
                if (str(n, "CompanyId").equals(req.param("Companyid"))) {
                    rows.add(n);
                }
            }
            rows.sort(Comparator.comparing((JsonObject n) -> str(n, "PublishTime")).reversed());
            int size = intParam(req, "pagesize", 20);
            int from = Math.max(0, (intParam(req, "pageindex", 1) - 1) * size);
            return news(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        });
        LocalServer.on("GET_EXHIBITION_NEWS_DETAIL", req -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject n = Store.find("exhibitor_news", "NewsId", req.param("NewsId"));
            if (n != null) {
                rows.add(n);
            }
            return news(rows);
        });
        // GET_PROCEEDINGS and GET_FOUND_JOURNALS differ only by the language segment, so the
        // server reaches both through one path; getType picks banners (2) or journals (1).
        LocalServer.Handler journals = req -> {
            List<JsonObject> rows = new ArrayList<>();
            String attend = req.param("attendType");
            for (JsonObject j : Store.table("journals")) {
                if (str(j, "EventCategoryId").equals(req.param("eventCategoryId")) && str(j, "GetType").equals(req.param("getType"))
                        && (attend == null || attend.isEmpty() || attend.equals(str(j, "AttendType")))) {
                    rows.add(j);
                }
            }
            rows.sort(Comparator.comparingInt((JsonObject j) -> j.get("SortOrder").getAsInt()).reversed());
            JsonObject res = ok("StatusCode");
            res.add("ExhibitionJournals", LocalServer.array(rows));
            res.addProperty("Total", rows.size());
            return res;
        };
        LocalServer.on("GET_PROCEEDINGS", journals);
        LocalServer.on("GET_FOUND_JOURNALS", journals);

        LocalServer.on("GET_USER_LEVEL", req -> {
            JsonObject post = req.json();
            long me = Store.userOf(str(post, "access_token"));
            if (me == 0 || me != post.get("user_id").getAsLong()) {
                return status(401);
            }
            JsonObject level = Store.find("user_levels", "user_id", me);
            JsonObject result = new JsonObject();
            result.addProperty("logged_on", true);
            result.addProperty("is_exhibitor", level != null && level.get("is_exhibitor").getAsBoolean());
            result.addProperty("exhibitor_level", level == null ? 0 : level.get("exhibitor_level").getAsInt());
            result.addProperty("company_id", level == null ? 0 : level.get("company_id").getAsLong());
            result.addProperty("has_chatted", false);
            if (level != null && level.has("ticket_level")) {
                result.add("ticket_level", level.get("ticket_level"));
            }
            if (level != null && level.has("logo")) {
                result.add("logo", level.get("logo"));
            }
            JsonObject res = ok("status_code");
            res.add("result", result);
            return res;
        });
        LocalServer.on("SEND_REQUEST_EXHI", req -> {
            JsonObject post = req.json();
            long me = Store.userOf(str(post, "access_token"));
            if (me == 0 || me != post.get("user_id").getAsLong()) {
                return status(401);
            }
            for (JsonObject r : Store.table("requests")) {
                if (r.get("from").getAsLong() == me && str(r, "to").equals(str(post, "to"))
                        && str(r, "gmic_id").equals(str(post, "gmic_id"))) {
                    return status(REPEATED);
                }
            }
            JsonObject user = Store.find("users", "UserId", me);
            JsonObject r = new JsonObject();
            r.addProperty("request_id", Store.nextId());
            r.addProperty("from", me);
            r.add("to", post.get("to"));
            r.add("gmic_id", post.get("gmic_id"));
            r.addProperty("attendee_name", user == null ? "" : str(user, str(user, "FullName").isEmpty() ? "UserName" : "FullName"));
            r.addProperty("attendee_company", user == null ? "" : str(user, "Company"));
            r.addProperty("attendee_title", user == null ? "" : str(user, "Title"));
            for (String f : new String[] {"exhibitor_name", "from_logo", "to_logo", "request_reason", "request_remark"}) {
                r.addProperty(f, str(post, f));
            }
            r.addProperty("status", 1);
            r.addProperty("request_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            r.addProperty("reviewed_by", 0);
            r.addProperty("review_time", "");
            r.addProperty("review_mark", "");
            Store.table("requests").add(r);
            JsonObject res = ok("status_code");
            JsonObject result = new JsonObject();
            result.add("request_id", r.get("request_id"));
            res.add("result", result);
            return res;
        });
    }

    private static JsonObject exhibitors(List<JsonObject> rows) {
        JsonObject res = ok("StatusCode");
        res.add("ExhibitorList", LocalServer.array(rows));
        return res;
    }

    private static JsonObject news(List<JsonObject> rows) {
        JsonObject res = ok("StatusCode");
        res.add("NewsList", LocalServer.array(rows));
        return res;
    }

    private static JsonObject ok(String field) {
        JsonObject res = new JsonObject();
        res.addProperty(field, 100);
        return res;
    }

    private static JsonObject status(int code) {
        JsonObject res = new JsonObject();
        res.addProperty("status_code", code);
        return res;
    }

    /** A field as text ("" when missing or null). */
    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intParam(LocalServer.Request req, String name, int fallback) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (Exception e) {
            return fallback;
        }
    }
}
