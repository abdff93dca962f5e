/*
 * Single-row group of text chips that shows only as many as fit across its width. initColor only
 * styles chips created by a later initView, and each initView call converts viewMargin from dp
 * again and adds another lineCount chips. resetView hides every chip and setView shows text in
 * one. onMeasure sums the widths of the visible chips, and onLayout places them left to right,
 * turning the first chip that would overflow, and every chip after it, to GONE.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.sdk.utils.DeviceUtils;

public class SingleLineText extends ViewGroup {
    public int lineCount = 5;
    private int viewMargin = 8;
    public SingleLineText(Context context) {
        super(context);
    }

    public SingleLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int x = 0;
        int y = 0;
        int width=0;
        int showCount=0;
        for (int index = 0; index < childCount; index++) {
            final View child = this.getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                // measure(0, 0) passes UNSPECIFIED specs, so each chip reports its natural text
                // size.
                child.measure(0, 0);
                width = child.getMeasuredWidth();
                int height=child.getMeasuredHeight();
                 showCount=maxWidth/(viewMargin+width);
                // 累加位移
                x += width + viewMargin;

                // 保存子控件高度
                y = height;
              }
        }
        // If all visible chips and their margins fit, the width is their sum; otherwise it is
        // capped to a whole number of chips of the last measured width. For example, a width of
        // 300 with 70px chips and 8px margins gives 300/78 = 3, so 234. The height is that of the
        // last visible chip.
        if(maxWidth>x){
            setMeasuredDimension(x, y);
        }else{
            setMeasuredDimension((viewMargin+width)*showCount, y);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        int maxWidth = r - l;
        int y;
        // Starting at -viewMargin puts the first chip at the left edge and one margin before each
        // later chip.
        int x = -viewMargin;
        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                y = child.getMeasuredHeight();
                x += width + viewMargin;
                // The overflowing chip and every later one become GONE and stay so until setView
                // makes one visible again.
                if (x > maxWidth) {
                    for (int k = i + 1; k < childCount; k++) {
                        getChildAt(k).setVisibility(View.GONE);
                    }
                    child.setVisibility(View.GONE);
                    return;
                }
                child.layout(x - width, 0, x, y);

            }
        }
    }

    private int txtColorId;
    private int txtBgResId;
    public void initColor(int colorId,int bgResid){
        txtColorId=colorId;
        txtBgResId=bgResid;
    }
    public void initView() {
        viewMargin=DeviceUtils.dip2px(viewMargin);
        addIView();
    }

    private void addIView() {
        if (lineCount > 0) {
            TextView textView;
            for (int i = 0; i < lineCount; i++) {
                textView = new TextView(getContext());
                textView.setPadding(viewMargin,DeviceUtils.dip2px(2.0F),viewMargin,DeviceUtils.dip2px(2.0F));
                // A zero colour id sets colour value 0 directly, which is fully transparent.
                textView.setTextColor(txtColorId != 0 ? getResources().getColor(txtColorId) : txtColorId);
                textView.setBackgroundResource(txtBgResId);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);//字体大小
                addView(textView);
            }
        }
    }

    public void resetView() {
        final int size = getChildCount();
        for (int i = 0; i < size; i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * index must refer to a chip added by initView; beyond the child count getChildAt gives null.
     */
    public void setView(int index, String text) {
        final TextView tview = (TextView) getChildAt(index);
        tview.setVisibility(View.VISIBLE);
        tview.setText(text);
    }
}
