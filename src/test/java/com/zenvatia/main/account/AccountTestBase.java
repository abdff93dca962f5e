package com.zenvatia.main.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvatia.AppTestBase;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.qrscan.CameraManager;
import com.zenvatia.sdk.qrscan.QRcodeActivity;
import com.zenvatia.sdk.user.UserMng;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import localserver.LocalServer;
import localserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Loads the server's address list as LoadingAct does; logs users in; feeds the scanner's camera. */
public abstract class AccountTestBase extends AppTestBase {

    @Before
    public void loadUrls() {
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName("GET_ATTENDEE_REQUEST_LIST").startsWith("http://"));
    }

    /** Logs the seed user in as a login does: the server's profile and a token. */
    static UserInfo loginAs(long userId) {
        UserInfo user = LocalServer.GSON.fromJson(Store.find("users", "UserId", userId), UserInfo.class);
        UserMng.getInstance().setLoginUser(user);
        UserMng.getInstance().setUserToken(Store.login(userId));
        return user;
    }

    static String str(int id, Object... args) {
        return GMICApp.getContext().getString(id, args);
    }

    /** Measures and lays the screen out, so lists bind their rows. */
    static void layout(Activity act) {
        View decor = act.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 2400);
    }

    /** The first shown view with the id under the view whose texts contain the text. */
    static View inRow(View list, String text, int id) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (shownTexts(row).contains(text)) {
                return row.findViewById(id);
            }
        }
        return null;
    }

    static Bitmap bitmapOf(Activity act, int id) {
        return ((BitmapDrawable) ((ImageView) act.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Gives the scanner its surface, which opens the camera. */
    static Camera openCamera(QRcodeActivity scan) {
        SurfaceView sv = (SurfaceView) scan.findViewById(com.zenvatia.sdk.R.id.sv_qr_preview);
        SurfaceHolder holder = sv.getHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        CameraManager cm = ReflectionHelpers.getField(scan, "mCameraManager");
        return ReflectionHelpers.getField(cm, "camera");
    }

    /**
     * A preview frame (NV21) of white paper with the code printed in the scan frame, as the camera
     * gives it while the user holds the phone over the code.
     */
    static byte[] frameShowing(QRcodeActivity scan, Camera camera, Bitmap code) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        CameraManager cm = ReflectionHelpers.getField(scan, "mCameraManager");
        Rect box = cm.getFramingRectInPreview();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xff);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        int side = Math.min(box.width(), box.height()) * 9 / 10;
        int left = box.centerX() - side / 2, top = box.centerY() - side / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int px = code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side);
                frame[(top + y) * size.width + left + x] = (byte) (px & 0xff);
            }
        }
        return frame;
    }

    /** Shows the frame to the camera until the scanner asks for something to be started. */
    static void scanUntilStarted(Camera camera, byte[] frame) {
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
    }
}
