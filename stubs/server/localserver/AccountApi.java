package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * Accounts: registration and profile update (REG_URL and UPDATE_ACCOUNT_INFO share one address),
 * login with a token issued by {@link Store#login}, and user profiles by ids (GET_MY_FRIENDS).
 * Users are the `users` table (UserInfo fields plus `password_hash`).
 */
class AccountApi {

    static final int OK = 100;
    /** Register: email malformed, phone malformed, password hash missing, email/name taken, phone taken. */
    static final int BAD_EMAIL = 300, BAD_PHONE = 301, BAD_PASSWORD = 302, EMAIL_TAKEN = 500, PHONE_TAKEN = 501;
    /** Login: no such user, wrong password. */
    static final int NO_USER = 300, WRONG_PASSWORD = 301;
    static final int NOT_LOGGED_IN = 401;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern MD5 = Pattern.compile("^[0-9a-fA-F]{32}$");
    /** RegistPost field -> users column, for the fields that are copied as given. */
    private static final String[][] FIELDS = {
            {"UserName", "UserName"}, {"FullName", "FullName"}, {"FirstName", "FirstName"},
            {"LastName", "LastName"}, {"Title", "Title"}, {"Company", "Company"}, {"Bio", "Bio"},
            {"Email", "Email"}, {"Cellphone", "Mobile"}, {"Country", "Country"},
            {"CountryCode", "CountryCode"}, {"CountryCodeIso2", "CountryCodeIso2"}};

    static void register() {
        LocalServer.on("REG_URL", AccountApi::upsert);
        LocalServer.on("UPDATE_ACCOUNT_INFO", AccountApi::upsert);
        LocalServer.on("LOGIN_URL", AccountApi::login);
        LocalServer.on("GET_MY_FRIENDS", AccountApi::usersByIds);
    }

    /** Registers when the post carries no user id and token, otherwise updates the given fields of that user. */
    static Object upsert(LocalServer.Request req) throws Exception {
        JsonObject post = req.json();
        long id = post.has("Id") ? post.get("Id").getAsLong() : 0;
        String token = str(post, "AccessToken");
        JsonObject res = new JsonObject();
        if (id == 0 && token.isEmpty()) {
            int code = checkNew(post);
            res.addProperty("StatusCode", code);
            if (code != OK) {
                return res;
            }
            JsonObject user = new JsonObject();
            id = Store.nextId();
            user.addProperty("UserId", id);
            user.addProperty("IsAppUser", true);
            user.addProperty("AvatarFileName", "");
            copyFields(post, user);
            user.addProperty("password_hash", str(post, "PasswordHash"));
            saveAvatar(post, user);
            Store.table("users").add(user);
            res.addProperty("Id", id);
            res.addProperty("UserName", str(user, "UserName"));
            res.addProperty("AvatarUrl", str(user, "AvatarFileName"));
            return res;
        }
        JsonObject user = Store.find("users", "UserId", id);
        if (user == null || Store.userOf(token) != id) {
            res.addProperty("StatusCode", NOT_LOGGED_IN);
            return res;
        }
        copyFields(post, user);
        if (!str(post, "PasswordHash").isEmpty()) {
            user.addProperty("password_hash", str(post, "PasswordHash"));
        }
        saveAvatar(post, user);
        res.addProperty("StatusCode", OK);
        res.addProperty("Id", id);
        res.addProperty("AccessToken", token);
        res.addProperty("UserName", str(user, "UserName"));
        res.addProperty("AvatarUrl", str(user, "AvatarFileName"));
        return res;
    }

    /** The status of a registration: OK, or the first rule it breaks. */
    private static int checkNew(JsonObject post) {
        boolean isEmail = post.has("IsEmail") && post.get("IsEmail").getAsBoolean();
        String email = str(post, "Email");
        String phone = str(post, "Cellphone");
        String name = str(post, "UserName");
        if ((isEmail || !email.isEmpty()) && !EMAIL.matcher(email).matches()) {
            return BAD_EMAIL;
        }
        if ((!isEmail || !phone.isEmpty()) && !DIGITS.matcher(phone).matches()) {
            return BAD_PHONE;
        }
        if (!MD5.matcher(str(post, "PasswordHash")).matches()) {
            return BAD_PASSWORD;
        }
        for (JsonObject u : Store.table("users")) {
            if (!email.isEmpty() && (email.equalsIgnoreCase(str(u, "Email")) || email.equalsIgnoreCase(str(u, "UserName")))) {
                return EMAIL_TAKEN;
            }
            if (!name.isEmpty() && name.equalsIgnoreCase(str(u, "UserName"))) {
                return isEmail ? EMAIL_TAKEN : PHONE_TAKEN;
            }
            if (!phone.isEmpty() && phone.equals(str(u, "Mobile"))) {
                return PHONE_TAKEN;
            }
        }
        return OK;
    }

    /** Checks the password hash of the user named by UserName, email or cellphone and issues a token. */
    static Object login(LocalServer.Request req) {
        JsonObject post = req.json();
        String name = str(post, "UserName");
        JsonObject res = new JsonObject();
        JsonObject user = null;
        for (JsonObject u : Store.table("users")) {
            if (!name.isEmpty() && (name.equalsIgnoreCase(str(u, "UserName"))
                    || name.equalsIgnoreCase(str(u, "Email")) || name.equals(str(u, "Mobile")))) {
                user = u;
                break;
            }
        }
        if (user == null) {
            res.addProperty("StatusCode", NO_USER);
        } else if (!str(user, "password_hash").equalsIgnoreCase(str(post, "PasswordHash"))) {
            res.addProperty("StatusCode", WRONG_PASSWORD);
        } else {
            res.addProperty("StatusCode", OK);
            res.addProperty("AccessToken", Store.login(user.get("UserId").getAsLong()));
            JsonArray infos = new JsonArray();
            infos.add(profile(user));
            res.add("UserBasicInfos", infos);
        }
        return res;
    }

    /** The profiles of the users in id_list, in that order. */
    static Object usersByIds(LocalServer.Request req) {
        JsonObject post = req.json();
        JsonArray infos = new JsonArray();
        if (post.has("id_list") && post.get("id_list").isJsonArray()) {
            for (JsonElement e : post.getAsJsonArray("id_list")) {
                JsonObject u = Store.find("users", "UserId", e.getAsLong());
                if (u != null) {
                    infos.add(profile(u));
                }
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("StatusCode", OK);
        res.add("UserInfos", infos);
        return res;
    }

    /** A user row as the app sees it: everything but the password hash. */
    static JsonObject profile(JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password_hash");
        return p;
    }

    private static void copyFields(JsonObject post, JsonObject user) {
        for (String[] f : FIELDS) {
            if (post.has(f[0]) && !post.get(f[0]).isJsonNull()) {
                user.add(f[1], post.get(f[0]));
            }
        }
    }

    /** Stores posted Base64 avatar data as a static image (stubs/data/static/upload/avatar/) and points AvatarFileName at it. */
    private static void saveAvatar(JsonObject post, JsonObject user) throws Exception {
        String data = str(post, "AvatarData");
        if (data.isEmpty()) {
            return;
        }
        String path = "upload/avatar/" + user.get("UserId").getAsString() + "_" + Store.nextId() + ".jpg";
        File f = new File(LocalServer.DATA, "static/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Base64.getMimeDecoder().decode(data));
        user.addProperty("AvatarFileName", "http://confapp.example/" + path);
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
