package com.zenvatia.sdk.qrscan;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Gives the scan frame that ViewScanQR draws. The rect is in the camera's landscape coordinates
 * (left/right along the screen's long side); ViewScanQR turns it for the portrait screen.
 */
public final class CameraManager {

    private final Context context;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * A centred square of 5/8 of the screen's short side, or null before there is a screen size.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int longSide = Math.max(dm.widthPixels, dm.heightPixels);
            int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
            if (shortSide <= 0) {
                return null;
            }
            int size = shortSide * 5 / 8;
            int leftOffset = (longSide - size) / 2;
            int topOffset = (shortSide - size) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
        }
        return framingRect;
    }
}
