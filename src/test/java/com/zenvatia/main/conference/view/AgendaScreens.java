package com.zenvatia.main.conference.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvatia.sdk.utils.FileUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import localserver.Store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the agenda tests read off a screen and how they act on it, as a user would. */
final class AgendaScreens {

    private AgendaScreens() {
    }

    /** Lays the screen out at phone size, so lists bind the rows that fit. */
    static void layout(View root) {
        layout(root, 1920);
    }

    static void layout(View root, int height) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    /** The texts that show on the screen, top to bottom as laid out. */
    static List<String> shown(Activity act) {
        return shown(act, 1920);
    }

    static List<String> shown(Activity act, int height) {
        View root = act.getWindow().getDecorView();
        layout(root, height);
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        for (TextView tv : views) {
            texts.add(tv.getText().toString());
        }
        return texts;
    }

    private static void collect(View v, List<TextView> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Taps the row (or button) that shows this text. */
    static void tap(Activity act, String text) {
        View root = act.getWindow().getDecorView();
        layout(root);
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        View target = null;
        for (TextView tv : views) {
            if (tv.getText().toString().equals(text)) {
                target = tv;
            }
        }
        assertNotNull("nothing shows " + text, target);
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs user 1001 in as the app keeps a login: the user and the token in its cache files. */
    static void loginAlice() {
        String token = Store.login(1001);
        FileUtil.writeCacheFile("{\"UserId\":1001,\"UserName\":\"alice\",\"FullName\":\"Alice\"}", "login_response.dat");
        FileUtil.writeCacheFile(token, "login_user_token.dat");
    }

    /** The favourites the server keeps for a user and type. */
    static List<JsonObject> favs(long user, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.table("favs")) {
            if (o.get("user_id").getAsLong() == user && o.get("favorite_type").getAsString().equals(type)) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** Posts JSON to the app's address of a call (through the proxy, i.e. the local server). */
    static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
