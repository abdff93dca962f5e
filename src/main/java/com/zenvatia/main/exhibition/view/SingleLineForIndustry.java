/*
 * Lays out its children in one row, left to right, with a fixed gap between them, and hides
 * whatever does not fit the width. initView converts the gap to pixels and inflates lineCount
 * children from a layout resource. Callers then use resetView to hide every child and setView to
 * show and fill each slot they need. onMeasure sizes the row to the visible children plus their
 * gaps, capped by the available width. onLayout places the children and marks each child that
 * overflows, and every child after it, GONE.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.utils.DeviceUtils;

/**
 * Desc: 同SingleLineText.
 * 用于显示“行业”对应的字串。
 *
 */
public class SingleLineForIndustry extends ViewGroup {

    /**
     * Read only by addIView, so it must be set before initView is called.
     */
    public int lineCount = 6;
    /**
     * Holds a dp value until initView replaces it with the converted pixel value.
     */
    private int viewMargin = 7;

    public SingleLineForIndustry(Context context) {
        super(context);
    }

    public SingleLineForIndustry(Context context, AttributeSet attrs) {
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

            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size
            // whatever the parent allows.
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
        // Starts one gap below zero, so the first child's right edge is its own width and its left
        // edge sits at 0.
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
            // The GONE state lasts until setView shows these children again.
            if (resultWidth > wSpaceSize) {
                for (int i=index+1;i<childCount;i++){
                    getChildAt(i).setVisibility(View.GONE);
                }
                child.setVisibility(View.GONE);
                break;
            }

            child.layout(resultWidth - childWidth, 0, resultWidth, childHeight);
        }
    }

    private int getRelSize(int wMeasureSpec){
        int wSpaceSize = MeasureSpec.getSize(wMeasureSpec);
        return wSpaceSize;
    }

    public void initView() {
        viewMargin = DeviceUtils.dip2px(viewMargin);
        addIView();
    }

    private void addIView() {
        if (lineCount > 0) {
            for (int i = 0; i < lineCount; i++) {
                // Inflated without a parent, so the layout's root parameters are not applied;
                // addView then gives default parameters.
                View textView = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_text_industry, null,false);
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
        // Throws if index is not below the child count, or if the inflated root is not a TextView.
        TextView tview = (TextView) getChildAt(index);
        tview.setVisibility(View.VISIBLE);
        tview.setText(text);
    }
}
