/*
 * Lays out text labels in a single row with a fixed gap and skips those that do not fit the width.
 * initColor stores the text color and background, and initView must come after it. initView
 * derives the label count from two sizes, converts the gap to pixels and builds the labels in
 * code. resetView hides every label, and setView shows one and sets its text. Measuring works as
 * in the industry row. In layout, each label that overflows gets empty bounds and stays VISIBLE.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.sdk.utils.DeviceUtils;

/**
 * 单行的自适应控件
 *
 */
public class SingleLineText extends ViewGroup {

    public int lineCount = 5;
    private int viewMargin = 8;
    /**
     * Passed straight to setTextColor, which takes a packed ARGB color, not a resource id.
     */
    private int txtColorId;
    /**
     * A drawable resource id, passed to setBackgroundResource for each label.
     */
    private int txtBgResId;

    public SingleLineText(Context context) {
        super(context);
    }

    public SingleLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        //计算最大宽高
        int wSpaceSize = getRelSize(widthMeasureSpec);
        //最后记录一个宽度和高度
        int resultWidth = 0;
        int resultHeight = 0;
        int childWidth = 0;
        int fitChildCount = 0;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // A spec of 0 means UNSPECIFIED, so each label reports its natural width.
            child.measure(0, 0);
            //重新测量宽度
            childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            //根据自己的需求设定宽度
            fitChildCount = wSpaceSize / (childWidth + viewMargin);
            resultWidth += (childWidth +viewMargin);
            resultHeight = childHeight ;

        }
        //如果剩余空间不足以放下最后ITEM的宽度，那么就按少一个的情况来
        if (wSpaceSize > resultWidth){
            setMeasuredDimension(resultWidth,resultHeight);
        }else{
            setMeasuredDimension((childWidth+viewMargin)*fitChildCount,resultHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int wSpaceSize = r - l;
        // Starting one gap below zero puts the first label's left edge at 0.
        int resultWidth = 0 - viewMargin;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            //当总宽度超过右边边界之后后面的元素就不可见了
            resultWidth += (childWidth+viewMargin);
            // These labels stay VISIBLE, so the next onMeasure still counts their widths.
            if (resultWidth > wSpaceSize) {
                // Children past the right edge get empty bounds, so nothing of them is drawn.
                child.layout(0, 0, 0, 0);
                continue;
            }

            child.layout(resultWidth - childWidth, 0, resultWidth, childHeight);
        }
    }

    /**
     * Must be called before initView, because addIView reads both fields when it creates the
     * labels.
     */
    public void initColor(int colorId, int bgResid){
        this.txtColorId = colorId;
        this.txtBgResId = bgResid;
    }

    public void initView(int avgSize, int maxSize) {
        // Integer division: avgSize 60 and maxSize 320 give 5 labels. A maxSize below avgSize
        // gives 0 and no labels, and an avgSize of 0 throws ArithmeticException.
        lineCount = maxSize / avgSize;
        viewMargin = DeviceUtils.dip2px(viewMargin);
        addIView();
    }

    private void addIView() {
        if (lineCount > 0) {
            for (int i = 0; i < lineCount; i++) {
                TextView textView = new TextView(getContext());
                // Horizontal padding of 8 dp and vertical padding of 2 dp, converted to pixels for
                // this device.
                textView.setPadding(DeviceUtils.dip2px(8), DeviceUtils.dip2px(2), DeviceUtils.dip2px(8), DeviceUtils.dip2px(2));
                textView.setTextColor(txtColorId);
                textView.setBackgroundResource(txtBgResId);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                addView(textView);
            }
        }
    }

    public void resetView() {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void setView(int index, String text) {
        // The index must be below lineCount.
        TextView tview = (TextView) getChildAt(index);
        tview.setVisibility(View.VISIBLE);
        tview.setText(text);
    }

    private int getRelSize(int wMeasureSpec){
        int wSpaceSize = MeasureSpec.getSize(wMeasureSpec);
        return wSpaceSize;
    }
}
