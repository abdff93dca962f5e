/*
 * Draws a vertical connector: a light grey line down the horizontal centre, broken around a hollow
 * circle at mid-height whose outline colour is set as a colour string. The size is captured in
 * onSizeChanged and read by onDraw, while init builds both paints once.
 */
package com.zenvatia.main.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenvatia.sdk.utils.DeviceUtils;

public class LineAndCircleView extends View {
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private int radius;
    private int mWidth;
    private int mHeight;
    private String circleColor;

    public LineAndCircleView(Context context) {
        this(context,null);
    }

    public LineAndCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LineAndCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw. Before the first size change both are 0, so every shape collapses to
        // the origin.
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();
    }
    private void init(){
        // The radius is 5 dp in pixels, and the line segments stop a further 4 dp short of the
        // circle.
        radius = DeviceUtils.dip2px(5);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#e5e5e5"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(DeviceUtils.dip2px(1));
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(DeviceUtils.dip2px(1));
    }
    public void setCircleColor(String color){
        // Only stored here. It is parsed at the next onDraw, so the new colour shows only after
        // the view redraws.
        circleColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Null or empty falls back to "#ff0000". Any string Color.parseColor rejects throws
        // IllegalArgumentException while drawing.
        mCirclePaint
                .setColor(Color.parseColor(TextUtils.isEmpty(circleColor)?"#ff0000":circleColor));
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // With mHeight 100, radius 10 and 4 dp as 8 px, the upper segment ends at y 32 and the
        // lower one starts at y 68, leaving a 36 px gap around a 20 px circle.
        canvas.drawLine(mWidth/2,0,mWidth/2,mHeight/2 - radius - DeviceUtils.dip2px(4),mLinePaint);
        canvas.drawLine(mWidth/2,mHeight/2 + radius + DeviceUtils.dip2px(4),mWidth/2,mHeight,mLinePaint);
        canvas.drawCircle(mWidth/2,mHeight/2,radius, mCirclePaint);
    }
}
