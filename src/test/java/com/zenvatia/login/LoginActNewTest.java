/*
 * Drives the login screen under Robolectric against the local server. Each test opens the screen,
 * types into the name and password fields and presses login. It then checks the user held by
 * UserMng, the user the Store maps the token to, the toasts shown and the next activity started.
 * The logIn helper is reused for repeated attempts on one screen, so later attempts see the
 * dialogs and toasts that earlier ones left behind.
 */
package com.zenvatia.login;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import com.zenvatia.login.login.LoginActNew;
import com.zenvatia.main.MainAct;
import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.view.WebViewActivity;

import org.junit.Test;

import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActNewTest extends LoginTestBase {

    private LoginActNew open() {
        // Opened by a VIEW intent carrying the login deep link, the way an outside link reaches
        // the screen.
        return start(LoginActNew.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://loginnew")));
    }

    private void logIn(LoginActNew act, String name, String pwd) {
        type(act, R.id.et_login_username, name);
        type(act, R.id.et_login_pwd, pwd);
        click(act, R.id.btn_login_login);
    }

    @Test
    public void logInFromTheTitleBarCachesUserJoinsChatAndPushAndShowsTheAvatar() throws Exception {
        MainAct before = start(MainAct.class, new Intent());
        click(before, com.zenvatia.sdk.R.id.iv_me);
        // Login is entered from the main screen's own icon, so this is the success path a user
        // takes from the title bar.
        LoginActNew act = (LoginActNew) followNext();
        logIn(act, "alice", "alice123");

        MainAct main = (MainAct) followNext();
        assertTrue(act.isFinishing());
        assertEquals(1001, UserMng.getInstance().getLoginUser().UserId);
        assertEquals(1001, Store.userOf(UserMng.getInstance().getToken()));
        ImageView avatar = (ImageView) main.findViewById(com.zenvatia.sdk.R.id.iv_me);
        waitFor(() -> avatar.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        // Chat and the cache file named from the id (U plus 1001) are set up after login returns,
        // so both are polled rather than asserted at once.
        waitFor(() -> ChatMng.getInstance().isConnected() && "true".equals(FileUtil.readCacheFile("U1001")));
    }

    @Test
    public void wrongPasswordOrUnknownUserShowTheirErrorAndStay() {
        LoginActNew act = open();
        logIn(act, "alice", "alice124");
        waitForDialogClosed();
        assertEquals(str(R.string.error_login_illegal_certificate), lastToast());

        // The first attempt's wait dialog is already closed, so waitForDialogClosed would pass at
        // once; the second attempt therefore polls the toast text itself.
        logIn(act, "nobody@example.com", "alice123");
        waitFor(() -> str(R.string.error_login_no_user).equals(lastToast()));
        assertFalse(act.isFinishing());
        assertFalse(UserMng.getInstance().isLogin());
        assertNull(nextStarted());
    }

    @Test
    public void emptyNameOrPasswordIsRefusedBeforeAnyCall() {
        LoginActNew act = open();
        logIn(act, "alice", "");
        // The refusal toast is read right after the click with no wait, because the screen refuses
        // the input before any request is made.
        assertEquals(str(R.string.data_error), lastToast());
        logIn(act, "", "alice123");
        assertEquals(str(R.string.data_error), lastToast());
        assertTrue(noCallSent());
        assertFalse(UserMng.getInstance().isLogin());
    }

    @Test
    public void forgotPasswordOpensTheWebPageAndMoreOpensSettings() {
        LoginActNew act = open();
        click(act, R.id.tv_login_forget);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url_web").startsWith("http://www.confapp.example/"));
        assertTrue(web.getStringExtra("url_web").endsWith("/Security/forgotpassword"));

        click(act, R.id.tv_login_more);
        assertEquals(Uri.parse("gmic://settingnew"), nextStarted().getData());
    }
}
