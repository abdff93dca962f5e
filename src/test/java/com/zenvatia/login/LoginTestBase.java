package com.zenvatia.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvatia.AppTestBase;
import com.zenvatia.login.regist.NormalInputView;
import com.zenvatia.sdk.mng.UrlMng;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import localserver.Store;

/** Loads the server's address list as LoadingAct does, and reads the app's toasts. */
public abstract class LoginTestBase extends AppTestBase {

    @Before
    public void loadUrls() {
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName(UrlMng.LOGIN_URL).startsWith("http://"));
    }

    public static String str(int id) {
        return com.zenvatia.sdk.base.GMICApp.getContext().getString(id);
    }

    public static void type(Activity act, int id, String value) {
        Object v = act.findViewById(id);
        if (v instanceof NormalInputView) {
            ((NormalInputView) v).setValue(value);
        } else {
            ((EditText) v).setText(value);
        }
    }

    /** Waits until the screen's wait dialog has been shown and closed again. */
    public static void waitForDialogClosed() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** True when the screen never showed its wait dialog, i.e. sent no call. */
    public static boolean noCallSent() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null;
    }

    public static JsonObject user(String field, String value) {
        return Store.find("users", field, value);
    }
}
