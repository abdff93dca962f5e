/*
 * Pins the rules the account jobs depend on: a user's QR code reads back as that user, and codes
 * that are not users are handled apart. A request reviewed elsewhere keeps that review, and
 * leaving the requests screen stops its late steps. The hub and request screens close or route
 * back as required. The private scan helper starts the scanner with a given intent, shows it one
 * code, asserts the scanner finished and returns whatever it started.
 */
package com.zenvatia.main.account;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.mng.ExhibitorNotifyMng;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.qrscan.QRCodeUtil;
import com.zenvatia.sdk.qrscan.QRcodeActivity;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account jobs rest on. */
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void userCodeOfEachIdIsReadBackAsThatUser() {
        // Ids of one, four, five and nine digits each go through the card and back through the
        // scanner.
        for (long id : new long[] {7, 1001, 40302, 987654321L}) {
            UserInfo user = new UserInfo();
            user.UserId = id;
            // A bare UserInfo with only the id set is enough to start the card.
            UserMng.getInstance().setLoginUser(user);
            AccountQRCodeActivity card = start(AccountQRCodeActivity.class, new Intent());
            // Built by hand with do_what 1, the same mode the card's scan button requests.
            Intent open = new Intent(card, QRcodeActivity.class).putExtra("do_what", 1);
            assertEquals(id, scan(open, bitmapOf(card, R.id.iv_qr_code)).getLongExtra("user_id", 0));
        }
    }

    @Test
    public void linkOpensAsAPageAndOtherTextIsShownWhileScanningGoesOn() {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), QRcodeActivity.class).putExtra("do_what", 1);
        // A code holding a web link starts the web view with that link under KEY_URL.
        Intent page = scan(open, QRCodeUtil.creatQRCodeBmp("http://confapp.example/news/day2.html", 180));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://confapp.example/news/day2.html", page.getStringExtra(WebViewActivity.KEY_URL));

        // digits that break the user code's pattern are no user
        QRcodeActivity scan = start(QRcodeActivity.class, open);
        Camera camera = openCamera(scan);
        byte[] frame = frameShowing(scan, camera, QRCodeUtil.creatQRCodeBmp("4511245", 180));
        // The same frame is fed again on each poll until a toast appears.
        waitFor(() -> {
            org.robolectric.Shadows.shadowOf(camera).invokePreviewCallback(frame);
            return ShadowToast.getLatestToast() != null;
        });
        // The toast uses a custom view, so its text is read from tv_info and compared with
        // scan_qr_result formatted with the raw text.
        assertEquals(str(R.string.scan_qr_result, "4511245"), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.zenvatia.sdk.R.id.tv_info)).getText().toString());
        // The scanner stays open and starts nothing, so scanning can go on.
        assertFalse(scan.isFinishing());
        assertEquals(null, nextStarted());
    }

    @Test
    public void requestReviewedMeanwhileIsAnswered407AndShowsThatReview() {
        loginAs(1002);
        RequestActivity act = start(RequestActivity.class, new Intent());
        GMRecyclerView received = AccountJobsTest.list(act, 0);
        waitFor(() -> { layout(act); return shownTexts(received).contains("Alice"); });
        // a colleague declines it before this user answers
        JsonObject request = Store.find("requests", "request_id", 60001);
        // Because the store row changes after the list has loaded, the client still shows the
        // request as open when accept is pressed.
        request.addProperty("status", 3);
        request.addProperty("reviewed_by", 1003);

        inRow(received, "Alice", R.id.btn_request_accept).performClick();
        // The screen then shows the refusal from the server's answer, the row keeps the other
        // reviewer, and no friend is made.
        waitFor(() -> { layout(act); return shownTexts(received).contains(str(R.string.request_status_refused)); });
        assertEquals(3, request.get("status").getAsInt());
        assertEquals(1003, request.get("reviewed_by").getAsLong());
        assertTrue(Store.table("friends").isEmpty());
    }

    @Test
    public void leavingTheRequestsBeforeTheAnswerShowsItAndOpensNoChat() {
        loginAs(1002);
        ActivityController<RequestActivity> c = Robolectric.buildActivity(RequestActivity.class).setup();
        GMRecyclerView received = AccountJobsTest.list(c.get(), 0);
        waitFor(() -> { layout(c.get()); return shownTexts(received).contains("Alice"); });
        // accepted, then the screen is left before the chat opens a second later
        inRow(received, "Alice", R.id.btn_request_accept).performClick();
        waitFor(() -> UserDBHelper.getInstance().getAllFriends().size() == 1);
        // The screen is destroyed after the friend is saved but before the one-second delay runs
        // out, so idling the looper afterwards starts nothing.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, nextStarted());

        // with the session run out, the refusal comes back after the screen is left
        ActivityController<RequestActivity> again = Robolectric.buildActivity(RequestActivity.class).setup();
        GMRecyclerView list = AccountJobsTest.list(again.get(), 0);
        waitFor(() -> { layout(again.get()); return shownTexts(list).contains("Alice"); });
        UserMng.getInstance().setUserToken("expired");
        // The click and the teardown both run while this thread holds Store's class lock, so any
        // code waiting on that lock proceeds only once the screen is destroyed.
        synchronized (Store.class) {
            inRow(list, "Alice", R.id.btn_request_accept).performClick();
            again.pause().stop().destroy();
        }
        // The refusal is expected to arrive as a data_error toast even though the screen is gone.
        waitFor(() -> str(R.string.data_error).equals(lastToast()));
    }

    @Test
    public void hubClosesWhenNoOneIsLoggedIn() {
        AccountActivityNew hub = start(AccountActivityNew.class, new Intent());
        // With no user logged in, the hub finishes as soon as it starts.
        assertTrue(hub.isFinishing());

        loginAs(1001);
        ActivityController<AccountActivityNew> c = Robolectric.buildActivity(AccountActivityNew.class).setup();
        c.pause().stop();
        UserMng.getInstance().doLogout();
        // A logout that happens while the hub is stopped is caught on restart, which also finishes
        // the hub.
        c.restart();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void requestsOpenedFromANotificationGoBackToTheMainScreen() {
        loginAs(1002);
        ExhibitorNotifyMng.getInstance().setBookingChanged();
        RequestActivity act = start(RequestActivity.class, new Intent().putExtra(RequestActivity.KEY_FROM_NOTIFY, true));
        // Opening the screen clears the new-booking mark set just before.
        assertFalse(ExhibitorNotifyMng.getInstance().hasNewBooking());
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // When the screen was opened from a notification, back starts main rather than only
        // closing the screen.
        assertEquals(MainAct.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    /** Shows the code to the scanner opened by the intent; what the scanner then starts. */
    private static Intent scan(Intent open, android.graphics.Bitmap code) {
        QRcodeActivity scan = start(QRcodeActivity.class, open);
        Camera camera = openCamera(scan);
        scanUntilStarted(camera, frameShowing(scan, camera, code));
        // Every code fed here is one the scanner acts on, so the scanner must have finished.
        assertTrue(scan.isFinishing());
        return nextStarted();
    }
}
