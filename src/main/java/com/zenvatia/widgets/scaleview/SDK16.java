/*
 * Static helper that calls View.postOnAnimation, so the runnable runs on the next animation frame
 * (Jelly Bean API).
 */
package com.zenvatia.widgets.scaleview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
