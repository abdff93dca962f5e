package com.zenvatia.main.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvatia.AppTestBase;
import com.zenvatia.login.login.LoginActNew;
import com.zenvatia.main.R;
import com.zenvatia.main.account.SettingActivityNew;
import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.FileUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import localserver.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users log in and out through the login and settings screens, each login joining chat and push;
 * "the other phone" of a user is the local server's chat relay, which the test fills as that phone
 * would.
 */
public abstract class MsgTestBase extends AppTestBase {

    static final long ALICE = 1001, BOB = 1002;

    @Before
    public void loadUrls() {
        grantPermissions();
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName("GET_FRIENDS").startsWith("http://"));
        nextStarted();
    }

    /** Logs in on the login screen and waits until chat is connected and the push alias set. */
    static void logIn(String name, String password) {
        LoginActNew act = start(LoginActNew.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://loginnew")));
        ((EditText) act.findViewById(R.id.et_login_username)).setText(name);
        ((EditText) act.findViewById(R.id.et_login_pwd)).setText(password);
        click(act, R.id.btn_login_login);
        waitFor(() -> UserMng.getInstance().isLogin() && ChatMng.getInstance().isConnected()
                && "true".equals(FileUtil.readCacheFile("U" + UserMng.getInstance().getLoginUserId()))
                && UserDBHelper.getInstance().getAllFriends().size() == friendsOf(UserMng.getInstance().getLoginUserId()));
        settle(200);
        while (nextStarted() != null) {
            // gmic://main
        }
    }

    /** Logs out on the settings screen. */
    static void logOut() {
        click(start(SettingActivityNew.class, new Intent()), R.id.btn_logout);
        while (nextStarted() != null) {
            // gmic://main
        }
    }

    /** Makes the two users friends on the server, as an accepted request does. */
    static void befriend(long a, long b, int source, String attach) {
        for (long[] p : new long[][]{{a, b}, {b, a}}) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", p[0]);
            row.addProperty("friend_id", p[1]);
            row.addProperty("source", source);
            row.addProperty("attach_str", attach);
            Store.table("friends").add(row);
        }
    }

    /** A user of the conference who is nobody's friend yet. */
    static void addUser(long id, String fullName, String company) {
        JsonObject u = new JsonObject();
        u.addProperty("UserId", id);
        u.addProperty("UserName", fullName.toLowerCase(Locale.ROOT));
        u.addProperty("FullName", fullName);
        u.addProperty("Company", company);
        u.addProperty("Title", "Sales");
        Store.table("users").add(u);
    }

    /** The sender's other phone sends a text, which the server holds for the receiver. */
    static void phoneSends(long from, long to, String text, long time) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", String.format(Locale.US, "%013d%03d%03d", time, 0, 0));
        msg.addProperty("from", String.valueOf(from));
        msg.addProperty("to", String.valueOf(to));
        msg.addProperty("time", time);
        msg.addProperty("type", "TXT");
        msg.add("attributes", new JsonObject());
        msg.addProperty("text", text);
        JsonObject row = new JsonObject();
        row.addProperty("to", String.valueOf(to));
        row.add("message", msg);
        synchronized (Store.class) {
            Store.table("chat_relay").add(row);
        }
    }

    static int friendsOf(long user) {
        synchronized (Store.class) {
            int n = 0;
            for (JsonObject row : Store.table("friends")) {
                n += row.get("user_id").getAsLong() == user ? 1 : 0;
            }
            return n;
        }
    }

    /** Waits until the device has taken what the server held for the user's chat account. */
    static void waitReceived(long user) {
        waitFor(() -> relayEmptyFor(user));
        settle(300);
    }

    /** Whether the server holds nothing more for the user's chat account. */
    static boolean relayEmptyFor(long user) {
        synchronized (Store.class) {
            for (JsonObject row : Store.table("chat_relay")) {
                if (row.get("to").getAsString().equals(String.valueOf(user))) {
                    return false;
                }
            }
            return true;
        }
    }

    /** Measures and lays the screen out, so that lists bind their rows. */
    static void layout(Activity act) {
        View decor = act.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list, laid out, shows the text. */
    static void waitForText(Activity act, View list, String text) {
        waitFor(() -> {
            layout(act);
            return shownTexts(list).contains(text);
        });
    }

    /** The row of the list that shows the text. */
    static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (shownTexts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + shownTexts(list));
    }

    /** Clicks the option of the shown option or confirm dialog. */
    static void choose(String option) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue("no " + option, clickText(d.getWindow().getDecorView(), option));
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    static String str(FragmentActivity act, int id) {
        return act.getString(id);
    }
}
