/*
 * Lays out a list of strings as wrapping rows of tappable tags inside a RelativeLayout. Tags are
 * built only after the first global layout sets mInited, so data given earlier is only stored and
 * then built by the layout listener; later setData calls rebuild at once. Each tag gets id index +
 * 1 and is placed by RelativeLayout rules relative to earlier tags, wrapping against the width
 * recorded in onSizeChanged. A tap selects one tag, clears the rest and reports that tag's id to
 * the listener.
 */
package com.zenvatia.main.found.shop.found.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TabViewLayout extends RelativeLayout implements View.OnClickListener {


    private List<String> mData;
    private LayoutInflater mInflater;
    /**
     * Set by the first global layout; until then every tag build returns early.
     */
    private boolean mInited = false;
    /**
     * Width from the last onSizeChanged, used as the limit for wrapping a row.
     */
    private int mWidth;
    private int mChildLeftMargin, mChildBottomMargin;
    private ArrayList<View> mViews = new ArrayList<View>();
    private OnTagSelectListener mOnTagSelectListener;

    /**
     * Zero-based index to preselect, where -1 means none; it equals the tag id minus one.
     */
    private int mSelected = -1;
    /**
     * Caller's tag layout resource; -1 means the built-in view_tag layout is used.
     */
    private int layoutId = -1;

    public TabViewLayout(Context context) {
        this(context, null);
    }

    public TabViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TabViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Gap between tags in a row and gap below each tag, converted from dp.
        mChildLeftMargin = DeviceUtils.dip2px(5);
        mChildBottomMargin = DeviceUtils.dip2px(10);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered, so this flag limits the build to the first layout
                // pass.
                if (!mInited) {
                    mInited = true;
                    if (layoutId == -1) {
                        addTags();
                    } else {
                        addTags(layoutId);
                    }
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
    }

    public void setData(List<String> datas) {
        mData = datas;
        addTags();
    }

    public void setData(List<String> datas, int id) {
        mData = datas;
        layoutId = id;
        addTags(id);
    }

    /**
     * Rebuilds every tag from mData. The row width starts at the horizontal padding and grows by
     * each tag's measured width plus the gap. A tag that would exceed mWidth starts a new row.
     * Example with mWidth 300, no padding, gap 5 and three tags 120 wide: tag 1 fits (5 + 0 + 120)
     * and tag 2 fits (5 + 120 + 120 = 245), bringing the width to 245. Tag 3 needs 5 + 245 + 120 =
     * 370 > 300, so it goes below tag 1.
     */
    private void addTags() {
        if (!mInited || mData == null || mData.isEmpty()) {
            return;
        }
        removeAllViews();
        mViews.clear();
        int viewId = 1;
        int rowTotalWidth = 0;
        rowTotalWidth += getPaddingLeft() + getPaddingRight();
        int lastBotId = 1;
        int lastTopId = 1;
        for (String item : mData) {
            // Inflated without a parent, so the params set below decide placement; measure(0, 0)
            // asks for the tag's unconstrained size.
            View tag = mInflater.inflate(R.layout.view_tag, null);
            tag.setId(viewId);
            TextView text = (TextView) tag.findViewById(R.id.text);
            text.setText(item);
            text.setTag(viewId);
            tag.measure(0, 0);
            int widthdp = tag.getMeasuredWidth();
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = mChildBottomMargin;
            if (mChildLeftMargin + rowTotalWidth + widthdp > mWidth) {
                // A wrapped tag goes below the first tag of the previous row and becomes the
                // anchor for both vertical alignment and the next wrap.
                params.addRule(RelativeLayout.BELOW, lastBotId);
                rowTotalWidth = 0;
                rowTotalWidth += getPaddingLeft() + getPaddingRight();
                lastBotId = viewId;
                lastTopId = viewId;
            } else {
                params.addRule(RelativeLayout.ALIGN_TOP, lastTopId);
                if (viewId != lastTopId) {
                    params.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
                    params.leftMargin = mChildLeftMargin;
                    rowTotalWidth += mChildLeftMargin;
                }
            }
            addView(tag, params);
            // A list with a single tag always shows that tag selected.
            if (mData.size() == 1) {
                tag.setSelected(true);
            }
            // Reapplies an index stored earlier through setSelected.
            if (mSelected != -1 && viewId == mSelected + 1) {
                tag.setSelected(true);
            }
            tag.setOnClickListener(this);
            mViews.add(tag);
            rowTotalWidth += widthdp;
            viewId++;
        }
    }

    /**
     * Lays out tags the same way as addTags() but inflates the caller's layout, which must contain
     * a TextView with id text; an id of -1 builds nothing.
     */
    private void addTags(int id) {
        if (!mInited || id == -1 || mData == null || mData.isEmpty()) {
            return;
        }
        removeAllViews();
        mViews.clear();
        int viewId = 1;
        int rowTotalWidth = 0;
        rowTotalWidth += getPaddingLeft() + getPaddingRight();
        int lastBotId = 1;
        int lastTopId = 1;
        for (String item : mData) {
            View tag = mInflater.inflate(id, this, false);
            tag.setId(viewId);
            TextView text = (TextView) tag.findViewById(R.id.text);
            text.setText(item);
            text.setTag(viewId);
            tag.measure(0, 0);
            int widthdp = tag.getMeasuredWidth();
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = mChildBottomMargin;
            if (mChildLeftMargin + rowTotalWidth + widthdp > mWidth) {
                params.addRule(RelativeLayout.BELOW, lastBotId);
                rowTotalWidth = 0;
                rowTotalWidth += getPaddingLeft() + getPaddingRight();
                lastBotId = viewId;
                lastTopId = viewId;
            } else {
                params.addRule(RelativeLayout.ALIGN_TOP, lastTopId);
                if (viewId != lastTopId) {
                    params.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
                    params.leftMargin = mChildLeftMargin;
                    rowTotalWidth += mChildLeftMargin;
                }
            }
            addView(tag, params);
            if (mData.size() == 1) {
                tag.setSelected(true);
            }
            if (mSelected != -1 && viewId == mSelected + 1) {
                tag.setSelected(true);
            }
            tag.setOnClickListener(this);
            mViews.add(tag);
            rowTotalWidth += widthdp;
            viewId++;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the tag that is already selected neither changes the selection nor notifies the
        // listener.
        if (v == null || v.isSelected()) {
            return;
        }
        reset();
        v.setSelected(true);
        // The inner text view is marked selected as well, though reset clears only the tag views
        // themselves.
        v.findViewById(R.id.text).setSelected(true);
        if (mOnTagSelectListener != null) {
            // The reported id is one-based, so the list index is id - 1.
            mOnTagSelectListener.onSelected(v.getId(), v);
        }
    }

    public interface OnTagSelectListener {
        void onSelected(int id, View view);
    }

    /**
     * index is zero-based and maps to a child position. Before the first layout it is only stored
     * and applied once tags are built; the listener is not notified either way.
     */
    public void setSelected(int index) {
        mSelected = index;
        if (!mInited) {
            return;
        }
        View child = getChildAt(index);
        if (child != null) {
            reset();
            child.setSelected(true);
        }
    }

    private void reset() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            child.setSelected(false); // 其他都不选中
        }
    }

    public void setOnListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }
}
