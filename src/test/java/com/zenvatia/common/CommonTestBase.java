package com.zenvatia.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvatia.AppTestBase;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;

import localserver.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of com.zenvatia.common share: the phone's photos, a logged-in user, list clicks. */
abstract class CommonTestBase extends AppTestBase {

    PhoneMedia media;

    @Before
    public void setUpPhone() {
        grantPermissions();
        media = PhoneMedia.install();
        // the addresses of the server's calls, as the app loads them when it starts
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName(UrlMng.UPDATE_ACCOUNT_INFO).startsWith("http://"));
    }

    /** Logs alice in as the login screen leaves it: her token and profile on the device. */
    static UserInfo loginAlice() {
        String token = Store.login(1001);
        UserInfo me = new Gson().fromJson(Store.find("users", "UserId", 1001), UserInfo.class);
        UserMng.getInstance().setUserToken(token);
        UserMng.getInstance().setLoginUser(me);
        return me;
    }

    /** A screen of another part of the app that starts ours for a result. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lays out a list and clicks the row that shows the text, or whose position tag is the index. */
    static void clickRow(ViewGroup list, Object textOrIndex) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object tag = row.getTag() instanceof TextView ? ((TextView) row.getTag()).getTag() : row.getTag();
            if (textOrIndex.equals(tag) || (textOrIndex instanceof String && shows(row, (String) textOrIndex))) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + textOrIndex);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets time pass on the main thread, for the screens' delayed steps. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the screen has finished and returns what it gave back. */
    static Intent resultOf(Activity act, int expectedCode) {
        waitFor(act::isFinishing);
        assertTrue("result " + shadowOf(act).getResultCode(), shadowOf(act).getResultCode() == expectedCode);
        return shadowOf(act).getResultIntent();
    }
}
