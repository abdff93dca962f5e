/*
 * Forwards every candidate point the ZXing decoder reports to the scan view through
 * addPossibleResultPoint; it holds no other state.
 */
package com.zenvatia.sdk.qrscan;

import com.zenvatia.sdk.view.ViewScanQR;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewScanQR viewfinderView;

    ViewfinderResultPointCallback(ViewScanQR viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }

}
