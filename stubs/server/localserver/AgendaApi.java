package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Summits, their section topics and schedules, speakers and summit photos (tables summits,
 * speakers, summit_pics), filtered by the station (gmicid) and the ids asked for. Schedules name
 * their speakers by id (speaker_ids); answers carry the speakers' details, and a speaker's
 * schedules are gathered from the summits. COUNT_REWARD_SPEAKER keeps what it is told in
 * table app_tracking. The favourites' handlers (FavApi) are registered from here too.
 */
class AgendaApi {

    static void register() {
        FavApi.register();
        LocalServer.on("GET_AGENDA_LIST", req -> {
            JsonArray summits = new JsonArray();
            for (JsonObject s : page(sorted(station("summits", req.param("gmicid"))), req)) {
                JsonObject row = summit(s);
                row.remove("section_topics");
                summits.add(row);
            }
            return ok("summits", summits);
        });
        LocalServer.on("GET_AGENDA_BY_ID", req -> {
            JsonArray summits = new JsonArray();
            for (JsonObject s : station("summits", req.param("gmicid"))) {
                if (idIs(s, "id", req.param("summitid"))) {
                    summits.add(summit(s));
                }
            }
            return ok("summits", summits);
        });
        LocalServer.on("GET_SCHEDUAL_BY_ID", req -> {
            JsonArray agendas = new JsonArray();
            for (JsonObject s : Store.table("summits")) {
                for (JsonElement t : summit(s).getAsJsonArray("section_topics")) {
                    for (JsonElement a : t.getAsJsonObject().getAsJsonArray("schedules")) {
                        if (idIs(a.getAsJsonObject(), "agenda_id", req.param("agendaid"))) {
                            agendas.add(a);
                        }
                    }
                }
            }
            return ok("agendas", agendas);
        });
        LocalServer.on("GET_SPEAKER_LIST", req -> {
            JsonArray speakers = new JsonArray();
            for (JsonObject sk : page(station("speakers", req.param("gmicid")), req)) {
                speakers.add(sk);
            }
            return ok("speakers", speakers);
        });
        LocalServer.on("GET_SPEAKER_BY_ID", req -> {
            JsonArray speakers = new JsonArray();
            for (JsonObject sk : station("speakers", req.param("gmicid"))) {
                if (idIs(sk, "id", req.param("speakerid"))) {
                    JsonObject row = sk.deepCopy();
                    row.add("summit_list", summitsOf(sk.get("id").getAsLong()));
                    speakers.add(row);
                }
            }
            return ok("speakers", speakers);
        });
        LocalServer.on("GET_SUMMIT_PICS", req -> {
            JsonArray pics = new JsonArray();
            for (JsonObject p : station("summit_pics", req.param("gmicid"))) {
                if (idIs(p, "summit_id", req.param("summitid"))) {
                    JsonObject pic = new JsonObject();
                    pic.add("Small", p.get("Small"));
                    pic.add("Original", p.get("Original"));
                    pics.add(pic);
                }
            }
            JsonObject result = new JsonObject();
            result.add("Pics", pics);
            JsonObject res = status(100);
            res.add("result", result);
            return res;
        });
        LocalServer.on("COUNT_REWARD_SPEAKER", req -> {
            JsonObject post = req.json();
            JsonObject row = new JsonObject();
            row.addProperty("user_id", post.has("user_id") ? post.get("user_id").getAsLong() : 0);
            row.add("function_name", post.get("function_name"));
            row.add("params", post.get("params"));
            Store.table("app_tracking").add(row);
            return status(100);
        });
    }

    /** The rows of a table for one station, or all of them when no station is asked for. */
    static List<JsonObject> station(String table, String gmicId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.table(table)) {
            if (gmicId == null || idIs(o, "gmic_id", gmicId)) {
                rows.add(o);
            }
        }
        return rows;
    }

    static boolean idIs(JsonObject o, String field, String value) {
        return value != null && o.has(field) && o.get(field).getAsString().equals(value.trim());
    }

    static List<JsonObject> sorted(List<JsonObject> summits) {
        summits.sort(Comparator.comparing(o -> o.get("begin_time").getAsString()));
        return summits;
    }

    /** The part the request's start and count ask for (all by default). */
    static List<JsonObject> page(List<JsonObject> rows, LocalServer.Request req) {
        int start = req.param("start") == null ? 0 : Integer.parseInt(req.param("start"));
        int count = req.param("count") == null ? rows.size() : Integer.parseInt(req.param("count"));
        start = Math.min(Math.max(start, 0), rows.size());
        return rows.subList(start, Math.min(rows.size(), start + Math.max(count, 0)));
    }

    /** A copy of a summit as the app reads it: speakers filled in, photos of its speakers. */
    static JsonObject summit(JsonObject seed) {
        JsonObject s = seed.deepCopy();
        long summitId = s.get("id").getAsLong();
        String address = address(s);
        Set<String> photos = new LinkedHashSet<>();
        JsonArray topics = s.has("section_topics") ? s.getAsJsonArray("section_topics") : new JsonArray();
        for (JsonElement te : topics) {
            JsonObject t = te.getAsJsonObject();
            t.addProperty("summit_id", summitId);
            if (!t.has("schedules")) {
                t.add("schedules", new JsonArray());
            }
            for (JsonElement ae : t.getAsJsonArray("schedules")) {
                JsonObject a = ae.getAsJsonObject();
                JsonArray sks = new JsonArray();
                if (a.has("speaker_ids")) {
                    for (JsonElement id : a.getAsJsonArray("speaker_ids")) {
                        JsonObject sk = Store.find("speakers", "id", id.getAsLong());
                        if (sk != null) {
                            JsonObject info = new JsonObject();
                            for (String f : new String[]{"id", "photo_url", "name", "name_en", "title", "title_en",
                                    "company", "company_en", "speaker_type", "speaker_type_en"}) {
                                if (sk.has(f)) {
                                    info.add(f, sk.get(f));
                                }
                            }
                            sks.add(info);
                            if (sk.has("photo_url")) {
                                photos.add(sk.get("photo_url").getAsString());
                            }
                        }
                    }
                    a.remove("speaker_ids");
                }
                a.add("speakers", sks);
                if (!a.has("address")) {
                    a.addProperty("address", address);
                }
            }
        }
        s.add("section_topics", topics);
        JsonArray ph = new JsonArray();
        photos.forEach(ph::add);
        s.add("speaker_photos", ph);
        return s;
    }

    static String address(JsonObject summit) {
        StringBuilder sb = new StringBuilder();
        if (summit.has("venues")) {
            for (JsonElement v : summit.getAsJsonArray("venues")) {
                sb.append(sb.length() == 0 ? "" : " / ").append(v.getAsJsonObject().get("name").getAsString());
            }
        }
        return sb.toString();
    }

    /** The summits a speaker speaks at, each with only the sections and schedules that name him. */
    static JsonArray summitsOf(long speakerId) {
        JsonArray list = new JsonArray();
        for (JsonObject seed : sorted(new ArrayList<>(Store.table("summits")))) {
            JsonObject s = summit(seed);
            JsonArray sections = new JsonArray();
            for (JsonElement te : s.getAsJsonArray("section_topics")) {
                JsonObject t = te.getAsJsonObject();
                JsonArray schedules = new JsonArray();
                for (JsonElement ae : t.getAsJsonArray("schedules")) {
                    JsonObject a = ae.getAsJsonObject();
                    for (JsonElement sk : a.getAsJsonArray("speakers")) {
                        if (sk.getAsJsonObject().get("id").getAsLong() == speakerId) {
                            JsonObject row = new JsonObject();
                            row.add("section_topic_id", t.get("section_topic_id"));
                            row.add("agenda_id", a.get("agenda_id"));
                            row.addProperty("summit_id", String.valueOf(s.get("id").getAsLong()));
                            for (String f : new String[]{"begin_time", "end_time", "topic", "topic_en", "address"}) {
                                if (a.has(f)) {
                                    row.add(f, a.get(f));
                                }
                            }
                            row.add("speaker_type", sk.getAsJsonObject().get("speaker_type"));
                            schedules.add(row);
                            break;
                        }
                    }
                }
                if (schedules.size() > 0) {
                    JsonObject sec = new JsonObject();
                    for (String f : new String[]{"section_topic_id", "summit_id", "topic", "topic_en", "begin_time", "end_time"}) {
                        if (t.has(f)) {
                            sec.add(f, t.get(f));
                        }
                    }
                    sec.add("schedules", schedules);
                    sections.add(sec);
                }
            }
            if (sections.size() > 0) {
                JsonObject agenda = new JsonObject();
                for (String f : new String[]{"id", "name", "name_en", "topic", "topic_en", "begin_time", "end_time", "venues"}) {
                    if (s.has(f)) {
                        agenda.add(f, s.get(f));
                    }
                }
                agenda.add("section_topics", sections);
                list.add(agenda);
            }
        }
        return list;
    }

    static JsonObject status(int code) {
        JsonObject res = new JsonObject();
        res.addProperty("StatusCode", code);
        res.addProperty("status_code", code);
        return res;
    }

    static JsonObject ok(String listName, JsonArray items) {
        JsonObject result = new JsonObject();
        result.add(listName, items);
        JsonObject res = status(100);
        res.add("result", result);
        return res;
    }
}
