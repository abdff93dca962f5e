package com.zenvatia.main.conference.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.time.Duration;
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
        measure(root, height);
        // Drawing runs the scrolls in progress (a pager moving to a page) to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888)));
        measure(root, height);
    }

    private static void measure(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    /** The texts that show on the screen, top to bottom as laid out. */
    static List<String> shown(Activity act) {
        return shown(act, 1920);
    }

    static List<String> shown(Activity act, int height) {
        List<TextView> views = textViews(act.getWindow().getDecorView(), height);
        List<String> texts = new ArrayList<>();
        for (TextView tv : views) {
            texts.add(tv.getText().toString());
        }
        return texts;
    }

    /** Collects the views with text that show inside the clip (screen coordinates of v's parent). */
    private static void collect(View v, int x, int y, Rect clip, List<TextView> out) {
        Rect r = new Rect(x + v.getLeft(), y + v.getTop(), x + v.getRight(), y + v.getBottom());
        if (v.getVisibility() != View.VISIBLE || !r.intersect(clip)) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), x + v.getLeft() - v.getScrollX(), y + v.getTop() - v.getScrollY(), r, out);
            }
        }
    }

    private static List<TextView> textViews(View root, int height) {
        layout(root, height);
        List<TextView> views = new ArrayList<>();
        collect(root, 0, 0, new Rect(0, 0, 1080, height), views);
        return views;
    }

    /** Taps the row (or button) that shows this text. */
    static void tap(Activity act, String text) {
        List<TextView> views = textViews(act.getWindow().getDecorView(), 1920);
        View target = null;
        List<String> texts = new ArrayList<>();
        for (TextView tv : views) {
            texts.add(tv.getText().toString());
            if (tv.getText().toString().equals(text)) {
                target = tv;
            }
        }
        assertNotNull("nothing shows " + text + " in " + texts, target);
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
