package com.zenvatia.main.found;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvatia.AppTestBase;
import com.zenvatia.main.R;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the discover and shop tests share: the server's addresses, a logged-in user, lists, dialogs and results. */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class ShopTestBase extends AppTestBase {

    @Before
    public void loadUrls() {
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName("GET_SHOP_LIST").startsWith("http://"));
    }

    /** Logs the seed user in as the login screen leaves it: the user and a token the server issued. */
    static void loginAs(long userId, String fullName) {
        UserInfo user = new UserInfo();
        user.UserId = userId;
        user.FullName = fullName;
        UserMng.getInstance().setLoginUser(user);
        UserMng.getInstance().setUserToken(Store.login(userId));
    }

    /** Starts the activity the app asked for last, after a trip through a Parcel as Android sends it. */
    static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        return startParcelled(cls, intent);
    }

    static <T extends Activity> T startParcelled(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return Robolectric.buildActivity(cls, copy).setup().get();
    }

    /** Hands what the finished screen set as its result to the screen that started it for one. */
    static void returnResult(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out at the qualifiers' size, so lists and pagers make their rows. */
    static void layout(Activity act) {
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of item i of a list (a GMRecyclerView's item i is row i + 1). */
    static View row(Activity act, RecyclerView list, int row) {
        layout(act);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        assertNotNull("no row " + row, holder);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Answers the last confirm dialog (CheckDialog) with OK or cancel. */
    static void answer(boolean ok) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        d.findViewById(ok ? R.id.tv_ok : R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String tip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString();
    }

    static JsonObject order(String orderNo) {
        return Store.find("orders", "order_no", orderNo);
    }

    /** The newest order of the user. */
    static JsonObject lastOrder(long userId) {
        JsonObject last = null;
        for (JsonObject o : Store.table("orders")) {
            if (o.get("user_id").getAsLong() == userId) {
                last = o;
            }
        }
        return last;
    }

    static long cartQuantity(long userId, long productId) {
        for (JsonObject c : Store.table("carts")) {
            if (c.get("user_id").getAsLong() == userId && c.get("product_id").getAsLong() == productId) {
                return c.get("quantity").getAsLong();
            }
        }
        return 0;
    }

    static long stock(long productId) {
        return Store.find("products", "product_id", productId).get("stock_quantity").getAsLong();
    }

    /** The texts of the TextViews under a view, in order. */
    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
