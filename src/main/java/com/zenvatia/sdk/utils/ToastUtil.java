/*
 * Shows a toast built from a custom layout through the app-wide context. Any request made within
 * 2000 ms of the last shown toast is dropped. preShownTime is static state shared by every caller:
 * it is 0 until the first toast and is updated after each one.
 */
package com.zenvatia.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;

public class ToastUtil {
    private static long preShownTime = 0;

    public static void showToast(String strMsg) {
        // Defaults to the short duration.
        showToast(strMsg, true);
    }

    public static void showToast(String strMsg, boolean isShort) {
        int showTime = (isShort) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        // ignore toasts requested within 2 seconds of the previous one
        if (preShownTime <= 0 ||
                System.currentTimeMillis() - preShownTime >= 2000) {
            LayoutInflater inflate = (LayoutInflater)
                    GMICApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastBG = inflate.inflate(R.layout.view_toast, null);
            Toast toast = new Toast(GMICApp.getContext());
            toast.setView(toastBG);
            toast.setDuration(showTime);

            TextView tv = (TextView) toastBG.findViewById(R.id.tv_info);
            tv.setText(strMsg);
            toast.show();
            // Stamped after show(), so the 2-second window counts from the moment of display.
            preShownTime = System.currentTimeMillis();
        }
    }
}
