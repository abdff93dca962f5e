package com.zenvatia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.zenvatia.sdk.thread.ThreadManager;
import com.zenvatia.sdk.utils.ToastUtil;

import localserver.LocalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the local server, on a device as DeviceApp sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void setUpApp() throws Exception {
        LocalServer.start();
        LocalServer.reset();
    }

    /** Runs the main looper until the condition holds (background calls post their results). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    finishCalls();
                    return;
                }
            } catch (RuntimeException e) {
                // what the condition reads may not be there yet
                if (System.currentTimeMillis() >= end) {
                    throw e;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's calls still under way (e.g. the one whose effect was just seen on the server) show on screen. */
    private static void finishCalls() {
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadManager.getInstance(), "executorService");
        long end = System.currentTimeMillis() + 5000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while, for calls whose effect is that nothing changes. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts an activity as Android would for this intent, through onResume. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity that the app asked Android to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to ask for the next activity and starts it, resolving gmic:// URIs through the manifest. */
    public static Activity followNext() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        ComponentName cn = next[0].getComponent();
        if (cn == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next[0], 0);
            assertTrue("nothing handles " + next[0], ri != null);
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        return Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    /** Grants the runtime permissions that a user grants on first start. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.CALL_PHONE");
    }

    /** The text of the last toast (ToastUtil shows its own view), then lets the next toast through. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        ReflectionHelpers.setStaticField(ToastUtil.class, "preShownTime", 0L);
        return ((TextView) toast.getView().findViewById(com.zenvatia.sdk.R.id.tv_info)).getText().toString();
    }

    public static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static List<String> shownTexts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Pulls the list down from its top as a finger does, past the refresh header's height. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 660; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 660, 0));
    }

    public static void click(Activity act, int id) {
        View v = act.findViewById(id);
        assertTrue("no view " + id, v != null);
        assertTrue("not shown " + id, v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
