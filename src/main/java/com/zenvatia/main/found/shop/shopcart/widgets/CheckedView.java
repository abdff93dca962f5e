/*
 * Provides an ImageView that works as a check box: each click flips a boolean held in the view,
 * mirrors it into the view's selected state so a state-based drawable can reflect it, and then
 * reports the new state to an optional listener. Setting the state in code through setCheck
 * updates the look without notifying.
 */
package com.zenvatia.main.found.shop.shopcart.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvatia.main.R;

public class CheckedView extends ImageView implements View.OnClickListener {
    private boolean mCheckState = false;

    private OnCheckViewSelectListener mOnCheckViewSelectListener;

    public CheckedView(@NonNull Context context) {
        this(context, null);
    }

    public CheckedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CheckedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.select_check_img);
        // The view listens to its own clicks, so a separate click listener set later would replace
        // the toggling.
        setOnClickListener(this);
    }


    public void setImg(@DrawableRes int imgId) {
        // -1 means no change to the drawable.
        if (imgId != -1) {
            setImageResource(imgId);
        }
    }

    public void setCheck(boolean isCheck) {
        mCheckState = isCheck;
        setSelected(isCheck);
    }

    public boolean getCheckState() {
        return mCheckState;
    }

    @Override
    public void onClick(View v) {
        setCheck(!mCheckState);
        if (mOnCheckViewSelectListener != null) {
            mOnCheckViewSelectListener.onCheckViewSelect(mCheckState, v);
        }
    }

    public void setOnCheckViewSelectListener(OnCheckViewSelectListener mOnListener) {
        mOnCheckViewSelectListener = mOnListener;
    }

    public interface OnCheckViewSelectListener {
        void onCheckViewSelect(boolean checkState, View v);
    }
}
