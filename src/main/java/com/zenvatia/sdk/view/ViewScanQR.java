/*
 * Draws the overlay for the QR scan camera preview: a dimmed mask around the scan frame, thick
 * corner marks, a tip text and a scan image that grows downward inside the frame. The frame is
 * read from the CameraManager on every draw, so setCameraManager must be called before the view is
 * first drawn. Each draw schedules the next one after ANIMATION_DELAY. addPossibleResultPoint
 * keeps a bounded list of points under a lock.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.qrscan.CameraManager;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class ViewScanQR extends View {

	private final long ANIMATION_DELAY = 10L;
	private static final int CORNER_WIDTH = 6;
	public static final int CORNER_WIDTH_DOUBLE = CORNER_WIDTH * 2;
	private final int MAX_RESULT_POINTS = 20;
	private final int SPEEN_DISTANCE = 5;
	private final int TEXT_SIZE = 12;
	/**
	 * Static, so each new instance overwrites it with its own context's display density; it scales
	 * the text size and the text's offset below the frame.
	 */
	private static float density;

	private CameraManager cameraManager;
	private final Paint paint;
	private Bitmap bmp_scanner_animation;

	/**
	 * Length in pixels of each corner mark's arm, 20dp.
	 */
	private int screenRate;
	private final int maskColor;
	private final int color_scanner_box;
	private final String tipText;
	/**
	 * False until the first draw, which sets up slideTop and textOffset instead of drawing the
	 * scan image.
	 */
	private boolean isFirst;
	/**
	 * Bottom edge of the scan image; it grows by SPEEN_DISTANCE each frame and wraps back to the
	 * frame top.
	 */
	private int slideTop;
	private float textOffset;

	private List<ResultPoint> possibleResultPoints;

	public ViewScanQR(Context context, AttributeSet attrs) {
		super(context, attrs);

		density = context.getResources().getDisplayMetrics().density;
		screenRate = DeviceUtils.dip2px(20);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = GMICApp.getColorById(R.color.scan_mask);
		color_scanner_box = GMICApp.getColorById(R.color.scan_box);
		tipText = "";
		possibleResultPoints = new ArrayList<>(5);

		bmp_scanner_animation = BitmapFactory.decodeResource(resources, R.drawable.ic_scan_anima);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}

		// frame1 swaps the framing rect's x and y values (left takes top, top takes left, and so
		// on), and every later coordinate uses frame1.
		Rect frame1 = new Rect(frame.top, frame.left, frame.bottom, frame.right);

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 绘制扫码框周围的阴影
		paint.setColor(this.maskColor);
		// Rect treats right and bottom as exclusive, so the +1 keeps the frame's own bottom row
		// and right column out of the mask while the side strips and the bottom strip still meet.
		canvas.drawRect(0, 0, width, frame1.top, paint);
		canvas.drawRect(0, frame1.top, frame1.left, frame1.bottom + 1, paint);
		canvas.drawRect(frame1.right + 1, frame1.top, width, frame1.bottom + 1, paint);
		canvas.drawRect(0, frame1.bottom + 1, width, height, paint);

		paint.setColor(color_scanner_box);
		//框四个角的线
		canvas.drawRect(frame1.left - CORNER_WIDTH, frame1.top - CORNER_WIDTH_DOUBLE, frame1.left + screenRate, frame1.top - CORNER_WIDTH, paint);
		canvas.drawRect(frame1.left - CORNER_WIDTH_DOUBLE, frame1.top - CORNER_WIDTH_DOUBLE, frame1.left - CORNER_WIDTH, frame1.top + screenRate, paint);
		canvas.drawRect(frame1.right - screenRate, frame1.top - CORNER_WIDTH_DOUBLE, frame1.right + CORNER_WIDTH, frame1.top - CORNER_WIDTH, paint);
		canvas.drawRect(frame1.right + CORNER_WIDTH, frame1.top - CORNER_WIDTH_DOUBLE, frame1.right + CORNER_WIDTH_DOUBLE, frame1.top + screenRate, paint);
		canvas.drawRect(frame1.left - CORNER_WIDTH_DOUBLE, frame1.bottom - screenRate, frame1.left - CORNER_WIDTH, frame1.bottom + CORNER_WIDTH_DOUBLE, paint);
		canvas.drawRect(frame1.left - CORNER_WIDTH, frame1.bottom + CORNER_WIDTH, frame1.left + screenRate, frame1.bottom + CORNER_WIDTH_DOUBLE, paint);
		canvas.drawRect(frame1.right + CORNER_WIDTH, frame1.bottom - screenRate, frame1.right + CORNER_WIDTH_DOUBLE, frame1.bottom + CORNER_WIDTH_DOUBLE, paint);
		canvas.drawRect(frame1.right - screenRate, frame1.bottom + CORNER_WIDTH, frame1.right + CORNER_WIDTH, frame1.bottom + CORNER_WIDTH_DOUBLE, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(TEXT_SIZE * density);
		// The alpha is set after setColor because setColor also resets alpha; it dims both the tip
		// text and the scan bitmap.
		paint.setAlpha(0x40);
		paint.setTypeface(Typeface.create("System", Typeface.BOLD));

		if (!isFirst) {
			isFirst = true;
			slideTop = frame1.top;
			// On the first pass the text is drawn at the frame's left edge and its width is
			// measured, so that later passes can center it across the canvas width.
			canvas.drawText(tipText, frame1.left, frame1.bottom + 50 * density, paint);
			float w = paint.measureText(tipText);
			textOffset = (width - w) / 2;
		} else {
			// The scan image is stretched from the frame top down to slideTop; when slideTop
			// equals the top, the rect is empty.
			Rect pic = new Rect(frame1.left, frame1.top, frame1.right, slideTop);
			canvas.drawBitmap(bmp_scanner_animation, null, pic, paint);

			canvas.drawText(tipText, textOffset, frame1.bottom + 50 * density, paint);
		}

		// Example: with top 100 and bottom 300, slideTop steps through 105, 110 and so on, and is
		// reset to 100 on the frame where it reaches 300.
		slideTop += SPEEN_DISTANCE;
		if (slideTop >= frame1.bottom) {
			slideTop = frame1.top;
		}
		// Request another update at the animation interval, but only
		// repaint the scanning frame area,
		// not the entire viewfinder mask.
		postInvalidateDelayed(ANIMATION_DELAY, frame1.left - CORNER_WIDTH, frame1.top - CORNER_WIDTH, frame1.right + CORNER_WIDTH, frame1.bottom + CORNER_WIDTH);
	}

	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * Trims once the list grows past MAX_RESULT_POINTS: at 21 points the first 11 are cleared,
	 * keeping the newest 10. The lock on the list itself keeps the add and the trim together as
	 * one step.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		synchronized (points) {
			points.add(point);
			int size = points.size();
			if (size > MAX_RESULT_POINTS) {
				// trim it
				points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
			}
		}
	}

}
