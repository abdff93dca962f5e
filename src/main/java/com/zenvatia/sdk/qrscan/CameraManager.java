package com.zenvatia.sdk.qrscan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Gives the scan frame that ViewScanQR draws. The rect is in the camera's landscape coordinates
 * (left/right along the screen's long side); ViewScanQR turns it for the portrait screen.
 * It also drives the camera: opens it on a surface, runs the preview and hands single preview
 * frames to a handler for decoding.
 */
public final class CameraManager {

    private final Context context;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the back camera on the surface, turned for the portrait screen, with the preview size
     * nearest to the screen's.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Point screen = getScreenResolution();
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width - screen.x) + Math.abs(size.height - screen.y)
                        < Math.abs(best.width - screen.x) + Math.abs(best.height - screen.y)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        Camera.Size preview = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(preview.width, preview.height);
        framingRectInPreview = null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with the preview width and
     * height as arg1 and arg2 and the frame's bytes as obj.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Handler handler = previewHandler;
                    if (handler != null && cameraResolution != null) {
                        handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
                                .sendToTarget();
                        previewHandler = null;
                    }
                }
            });
        }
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

    /**
     * The framing rect in preview frame coordinates, or null before the camera is open.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || cameraResolution == null) {
                return null;
            }
            Point screen = getScreenResolution();
            Rect rect = new Rect(frame);
            rect.left = rect.left * cameraResolution.x / screen.x;
            rect.right = rect.right * cameraResolution.x / screen.x;
            rect.top = rect.top * cameraResolution.y / screen.y;
            rect.bottom = rect.bottom * cameraResolution.y / screen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The luminance of a preview frame (its Y plane) within the framing rect, or null before the
     * camera is open.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /** The screen size as the camera sees it: the long side first. */
    private Point getScreenResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
    }
}
