/*
 * Provides a minus, number and plus stepper holding a long count between min and max. Clicks on
 * the plus and minus labels change the count by one and report the new value, or report the limit
 * instead when the count is already at it; setCount, setMin and setMax change state without any
 * callback. The count defaults to 0 and the range to 0 through 100000000.
 */
package com.zenvatia.main.found.shop.shopcart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;

public class EditCountView extends LinearLayout implements View.OnClickListener{
    private TextView mTvAdd;
    private TextView mTvNum;
    private TextView mTvSubtract;

    private long count = 0;
    private long max = 100000000L;
    private long min = 0;

    private OnEditCountListener mOnEditCountListener;

    public EditCountView(Context context) {
        this(context, null);
    }

    public EditCountView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EditCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_edit_count, this, false);
        mTvAdd = (TextView) view.findViewById(R.id.tv_edit_add);
        mTvNum = (TextView) view.findViewById(R.id.tv_edit_num);
        mTvSubtract = (TextView) view.findViewById(R.id.tv_edit_subtract);

        mTvSubtract.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);

        // Runs after mTvNum is found, since setCount writes into it.
        setCount(0);
        addView(view);
    }

    public long getCount() {
        return count;
    }

    /**
     * No range check and no listener call happen here; the text is simply the number, so 7 shows
     * as 7.
     */
    public void setCount(long count) {
        this.count = count;
        mTvNum.setText(count + "");
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit_add) {
            // At or above max, report instead of stepping up.
            if (count >= max) {
                if (mOnEditCountListener != null) mOnEditCountListener.onOverMax(max);
            } else {
                // For example with max 3 and count 2 a tap gives 3 and onAdd(3); a further tap
                // leaves 3 and reports onOverMax(3).
                count++;
                setCount(count);
                if (mOnEditCountListener != null) {
                    mOnEditCountListener.onAdd(count);
                }
            }
        } else if (id == R.id.tv_edit_subtract) {
            // Only an exact match with min reports onOverMin(min); otherwise the count steps down
            // by one and onDel gets the new value.
            if (count == min) {
                if (mOnEditCountListener != null) mOnEditCountListener.onOverMin(min);
            } else {
                count--;
                setCount(count);
                if (mOnEditCountListener != null) {
                    mOnEditCountListener.onDel(count);
                }
            }
        }
    }

    public void setOnEditListener(OnEditCountListener mOnListener) {
        mOnEditCountListener = mOnListener;
    }

    public interface OnEditCountListener {
        void onAdd(long currentCount);
        void onDel(long currentCount);
        void onOverMax(long max);
        void onOverMin(long min);
    }
}
