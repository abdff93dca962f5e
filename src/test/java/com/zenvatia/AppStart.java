package com.zenvatia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.android.common.LoadingAct;
import com.zenvatia.main.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, with Robolectric as the host: the local server stands in for
 * the backend, the runtime permissions are granted as a user would, LoadingAct (the launcher)
 * starts, and each activity that the app asks for is started in turn until the main screen shows.
 * Prints what each screen shows and saves the main screen to target/main-screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        grantPermissions();
        Activity act = Robolectric.buildActivity(LoadingAct.class).setup().get();
        print(act);
        while (!(act instanceof MainAct)) {
            act = followNext();
            settle(1500);
            print(act);
            if (act.findViewById(com.zenvatia.android.common.R.id.tv_guide_skip) != null) {
                act.findViewById(com.zenvatia.android.common.R.id.tv_guide_skip).performClick();
            } else if (act.findViewById(com.zenvatia.main.R.id.btn_station_comein) != null) {
                act.findViewById(com.zenvatia.main.R.id.btn_station_comein).performClick();
            }
        }
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }

    private static void print(Activity act) {
        StringBuilder sb = new StringBuilder();
        texts(act.getWindow().getDecorView(), sb);
        System.out.println("== " + act.getClass().getSimpleName() + ":" + sb);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
