package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * News and topics: the feed (GET_TOPIC_LIST), one topic (GET_TOPIC_BY_ID), posting and deleting
 * topics, likes, comments, news posts (POST_NEWS) and the link summary the post and detail screens
 * ask for on hosts of their own. Tables: `topics` (author_id, gmic_id, type_id, content, link,
 * pictures, created_time), `topic_comments` (from_userId, at = the replied comment), `topic_likes`
 * (topic_id, user_id) and `news_posts`. Names and avatars come from `users`.
 */
class NewsApi {

    static final int OK = 100, BAD_REQUEST = 400, NOT_LOGGED_IN = 401, FORBIDDEN = 403, NOT_FOUND = 404;
    static final String SUMMARY_PATH = "/MemberApiPrivate/api/service/getsummary";

    static void register() {
        LocalServer.on("GET_TOPIC_LIST", NewsApi::topicList);
        LocalServer.on("GET_TOPIC_BY_ID", NewsApi::topicById);
        LocalServer.on("POST_TOPIC", NewsApi::postTopic);
        LocalServer.on("DEL_TOPIC", NewsApi::delTopic);
        LocalServer.on("LIKE_TOPIC", NewsApi::like);
        LocalServer.on("POST_COMMENT", NewsApi::postComment);
        LocalServer.on("DEL_COMMENT", NewsApi::delComment);
        LocalServer.on("POST_NEWS", NewsApi::postNews);
        LocalServer.onPath(SUMMARY_PATH, NewsApi::summary);
    }

    /** The newest topics of the station and types asked for, older than the topic id `start` when it is not 0. */
    static Object topicList(LocalServer.Request req) {
        JsonObject post = req.json();
        long start = num(post, "start");
        long count = num(post, "count");
        long me = num(post, "user_id");
        Set<Long> types = new HashSet<>();
        if (post.has("type_ids") && post.get("type_ids").isJsonArray()) {
            for (JsonElement e : post.getAsJsonArray("type_ids")) {
                types.add(e.getAsLong());
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : Store.table("topics")) {
            if (num(t, "gmic_id") == num(post, "gmic_id") && (types.isEmpty() || types.contains(num(t, "type_id")))
                    && (start <= 0 || num(t, "topic_id") < start)) {
                found.add(t);
            }
        }
        found.sort((a, b) -> Long.compare(num(b, "topic_id"), num(a, "topic_id")));
        JsonArray topics = new JsonArray();
        for (JsonObject t : found) {
            if (topics.size() >= count) {
                break;
            }
            topics.add(render(t, me, 3));
        }
        JsonObject result = new JsonObject();
        result.add("topics", topics);
        JsonObject res = status(OK);
        res.add("result", result);
        return res;
    }

    /** One topic with all its comments and likers, or 404 when it is gone. */
    static Object topicById(LocalServer.Request req) {
        JsonObject post = req.json();
        JsonObject t = Store.find("topics", "topic_id", num(post, "topic_id"));
        if (t == null) {
            return status(NOT_FOUND);
        }
        JsonObject res = status(OK);
        res.add("result", render(t, num(post, "user_id"), Integer.MAX_VALUE));
        return res;
    }

    static Object postTopic(LocalServer.Request req) throws Exception {
        JsonObject post = req.json();
        long me = Store.userOf(str(post, "access_token"));
        if (me == 0) {
            return status(NOT_LOGGED_IN);
        }
        JsonArray pics = post.has("pictures") && post.get("pictures").isJsonArray() ? post.getAsJsonArray("pictures") : new JsonArray();
        if (str(post, "content").trim().isEmpty() && pics.size() == 0) {
            return status(BAD_REQUEST);
        }
        long id = Store.nextId();
        JsonObject t = new JsonObject();
        t.addProperty("topic_id", id);
        t.addProperty("author_id", me);
        t.addProperty("gmic_id", num(post, "gmic_id"));
        t.addProperty("type_id", num(post, "type_id"));
        t.addProperty("source", num(post, "source"));
        t.addProperty("content", str(post, "content"));
        t.addProperty("link", str(post, "link"));
        t.addProperty("is_anonymous", post.has("is_anonymous") && post.get("is_anonymous").getAsBoolean());
        t.addProperty("created_time", now());
        JsonArray pictures = new JsonArray();
        for (int i = 0; i < pics.size(); i++) {
            if (pics.get(i).isJsonNull()) {
                continue;
            }
            String url = save(pics.get(i).getAsString(), "upload/topic/" + id + "_" + i + ".jpg");
            JsonObject p = new JsonObject();
            p.addProperty("url", url);
            p.addProperty("thumbnail_url", url);
            pictures.add(p);
        }
        t.add("pictures", pictures);
        Store.table("topics").add(t);
        JsonObject res = status(OK);
        res.add("result", render(t, me, 0));
        return res;
    }

    static Object delTopic(LocalServer.Request req) {
        JsonObject post = req.json();
        long me = Store.userOf(str(post, "access_token"));
        if (me == 0) {
            return status(NOT_LOGGED_IN);
        }
        JsonObject t = Store.find("topics", "topic_id", num(post, "topic_id"));
        if (t == null) {
            return status(NOT_FOUND);
        }
        if (num(t, "author_id") != me) {
            return status(FORBIDDEN);
        }
        long id = num(t, "topic_id");
        Store.table("topics").remove(t);
        Store.table("topic_comments").removeIf(c -> num(c, "topic_id") == id);
        Store.table("topic_likes").removeIf(l -> num(l, "topic_id") == id);
        return status(OK);
    }

    /** Sets the login user's like of a topic to is_like. */
    static Object like(LocalServer.Request req) {
        JsonObject post = req.json();
        long me = Store.userOf(str(post, "access_token"));
        if (me == 0) {
            return status(NOT_LOGGED_IN);
        }
        long id = num(post, "topic_id");
        if (Store.find("topics", "topic_id", id) == null) {
            return status(NOT_FOUND);
        }
        List<JsonObject> likes = Store.table("topic_likes");
        likes.removeIf(l -> num(l, "topic_id") == id && num(l, "user_id") == me);
        if (post.has("is_like") && post.get("is_like").getAsBoolean()) {
            JsonObject l = new JsonObject();
            l.addProperty("topic_id", id);
            l.addProperty("user_id", me);
            likes.add(l);
        }
        return status(OK);
    }

    /** Stores a comment, a reply when `at` names a comment of the same topic. */
    static Object postComment(LocalServer.Request req) {
        JsonObject post = req.json();
        long me = Store.userOf(str(post, "access_token"));
        if (me == 0) {
            return status(NOT_LOGGED_IN);
        }
        long id = num(post, "topic_id");
        if (Store.find("topics", "topic_id", id) == null) {
            return status(NOT_FOUND);
        }
        if (str(post, "content").trim().isEmpty()) {
            return status(BAD_REQUEST);
        }
        long at = num(post, "at");
        if (at != 0) {
            JsonObject replied = Store.find("topic_comments", "comment_id", at);
            if (replied == null || num(replied, "topic_id") != id) {
                return status(NOT_FOUND);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", Store.nextId());
        c.addProperty("topic_id", id);
        c.addProperty("from_userId", me);
        c.addProperty("content", str(post, "content"));
        c.addProperty("is_anonymous", post.has("is_anonymous") && post.get("is_anonymous").getAsBoolean());
        c.addProperty("at", at);
        c.addProperty("time_created", now());
        Store.table("topic_comments").add(c);
        JsonObject res = status(OK);
        res.add("result", renderComment(c));
        return res;
    }

    /** Deletes a comment of the login user's, or any comment on the login user's topic. */
    static Object delComment(LocalServer.Request req) {
        JsonObject post = req.json();
        long me = Store.userOf(str(post, "access_token"));
        if (me == 0) {
            return status(NOT_LOGGED_IN);
        }
        JsonObject c = Store.find("topic_comments", "comment_id", num(post, "comment_id"));
        if (c == null) {
            return status(NOT_FOUND);
        }
        JsonObject t = Store.find("topics", "topic_id", num(c, "topic_id"));
        if (num(c, "from_userId") != me && (t == null || num(t, "author_id") != me)) {
            return status(FORBIDDEN);
        }
        Store.table("topic_comments").remove(c);
        return status(OK);
    }

    /** A news post (NewsPostData); answers with StatusCode. */
    static Object postNews(LocalServer.Request req) throws Exception {
        JsonObject post = req.json();
        long me = Store.userOf(str(post, "AccessToken"));
        JsonObject res = new JsonObject();
        if (me == 0) {
            res.addProperty("StatusCode", NOT_LOGGED_IN);
            return res;
        }
        if (str(post, "BlogContent").trim().isEmpty() && str(post, "PictureBytes").isEmpty()) {
            res.addProperty("StatusCode", BAD_REQUEST);
            return res;
        }
        long id = Store.nextId();
        JsonObject n = new JsonObject();
        n.addProperty("BlogId", id);
        n.addProperty("UserId", me);
        n.addProperty("EventCategoryId", num(post, "EventCategoryId"));
        n.addProperty("BlogContent", str(post, "BlogContent"));
        n.addProperty("NewsLink", str(post, "NewsLink"));
        n.addProperty("PictureUrl", str(post, "PictureBytes").isEmpty() ? "" : save(str(post, "PictureBytes"), "upload/news/" + id + ".jpg"));
        n.addProperty("CreatedTime", now());
        Store.table("news_posts").add(n);
        res.addProperty("StatusCode", OK);
        return res;
    }

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The title, description and image of the linked page when this server serves it, else empty fields. */
    static Object summary(LocalServer.Request req) throws Exception {
        String url = req.query.get("url");
        JsonObject res = new JsonObject();
        res.addProperty("URL", url);
        String title = "", description = "", image = "";
        File page = null;
        try {
            URI uri = URI.create(url == null ? "" : url.trim());
            if ("http".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null && !uri.getPath().isEmpty()) {
                page = new File(LocalServer.DATA, "static" + uri.getPath());
            }
        } catch (IllegalArgumentException e) {
            page = null;
        }
        boolean served = page != null && page.isFile()
                && page.getCanonicalPath().startsWith(new File(LocalServer.DATA, "static").getCanonicalPath())
                && page.getName().matches(".*\\.html?");
        if (served) {
            String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
            Matcher m = TITLE.matcher(html);
            title = m.find() ? m.group(1).trim() : "";
            description = meta(html, "description");
            image = meta(html, "og:image");
        }
        res.addProperty("success", served);
        res.addProperty("Title", title);
        res.addProperty("Description", description);
        res.addProperty("Image", image);
        return res;
    }

    /** The content of the page's meta tag of that name or property. */
    private static String meta(String html, String name) {
        Matcher tag = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (tag.find()) {
            String t = tag.group();
            if (Pattern.compile("(name|property)\\s*=\\s*\"" + Pattern.quote(name) + "\"", Pattern.CASE_INSENSITIVE).matcher(t).find()) {
                Matcher c = Pattern.compile("content\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(t);
                return c.find() ? c.group(1) : "";
            }
        }
        return "";
    }

    /** A topic as the app's Topic bean reads it, for the viewer `me`, with at most maxComments comments. */
    private static JsonObject render(JsonObject t, long me, int maxComments) {
        long id = num(t, "topic_id");
        JsonObject o = t.deepCopy();
        o.remove("gmic_id");
        o.remove("source");
        JsonObject author = Store.find("users", "UserId", num(t, "author_id"));
        o.addProperty("name", author == null ? "" : str(author, "FullName"));
        o.addProperty("name_en", author == null ? "" : str(author, "FullName"));
        o.addProperty("avatar_url", author == null ? "" : str(author, "AvatarFileName"));
        JsonArray likers = new JsonArray();
        boolean isLike = false;
        for (JsonObject l : Store.table("topic_likes")) {
            if (num(l, "topic_id") == id) {
                likers.add(user(num(l, "user_id"), id));
                isLike |= num(l, "user_id") == me;
            }
        }
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject c : Store.table("topic_comments")) {
            if (num(c, "topic_id") == id) {
                comments.add(c);
            }
        }
        // newest first, as the app adds its own new comments at the top
        comments.sort((a, b) -> Long.compare(num(b, "comment_id"), num(a, "comment_id")));
        JsonArray shown = new JsonArray();
        for (Iterator<JsonObject> it = comments.iterator(); it.hasNext() && shown.size() < maxComments; ) {
            shown.add(renderComment(it.next()));
        }
        o.addProperty("total_likes", likers.size());
        o.addProperty("total_comments", comments.size());
        o.addProperty("is_like", isLike);
        o.addProperty("is_atMe", false);
        o.addProperty("is_favorite", false);
        o.addProperty("favorite_id", 0);
        o.add("likers", likers);
        o.add("comments", shown);
        return o;
    }

    private static JsonObject renderComment(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", num(c, "comment_id"));
        o.addProperty("topic_id", num(c, "topic_id"));
        o.addProperty("from_userId", num(c, "from_userId"));
        JsonObject from = Store.find("users", "UserId", num(c, "from_userId"));
        o.addProperty("from_name", from == null ? "" : str(from, "FullName"));
        o.addProperty("from_nameEn", from == null ? "" : str(from, "FullName"));
        o.addProperty("from_avatarUrl", from == null ? "" : str(from, "AvatarFileName"));
        o.addProperty("is_anonymous", c.has("is_anonymous") && c.get("is_anonymous").getAsBoolean());
        o.addProperty("content", str(c, "content"));
        o.addProperty("time_created", str(c, "time_created"));
        JsonObject replied = num(c, "at") == 0 ? null : Store.find("topic_comments", "comment_id", num(c, "at"));
        o.addProperty("is_replied", replied != null);
        if (replied != null) {
            JsonObject to = Store.find("users", "UserId", num(replied, "from_userId"));
            o.addProperty("to_commentId", num(replied, "comment_id"));
            o.addProperty("to_userId", num(replied, "from_userId"));
            o.addProperty("to_name", to == null ? "" : str(to, "FullName"));
            o.addProperty("to_nameEn", to == null ? "" : str(to, "FullName"));
            o.addProperty("to_isAnonymous", replied.has("is_anonymous") && replied.get("is_anonymous").getAsBoolean());
        }
        return o;
    }

    private static JsonObject user(long userId, long topicId) {
        JsonObject u = Store.find("users", "UserId", userId);
        JsonObject o = new JsonObject();
        o.addProperty("topic_id", topicId);
        o.addProperty("user_id", userId);
        o.addProperty("name", u == null ? "" : str(u, "FullName"));
        o.addProperty("name_en", u == null ? "" : str(u, "FullName"));
        o.addProperty("avatar_url", u == null ? "" : str(u, "AvatarFileName"));
        return o;
    }

    /** Writes a Base64 picture under static/ and gives the address it is served at. */
    private static String save(String base64, String path) throws Exception {
        File f = new File(LocalServer.DATA, "static/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Base64.getMimeDecoder().decode(base64));
        return "http://confapp.example/" + path;
    }

    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static long num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
