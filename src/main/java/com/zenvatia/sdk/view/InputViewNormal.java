/*
 * Labeled text input: a key label and an EditText stacked in a FrameLayout, both bound after
 * inflation. Every method checks for a missing view before using it. setGravityLeft defers its
 * layout change until after the next layout pass, so the field can start just right of the label.
 * The other setters switch the field to password or number input or fill it.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;

public class InputViewNormal extends FrameLayout {

    private TextView mTVKey;
    private EditText mETValue;

    public InputViewNormal(Context context) {
        super(context);
    }

    public InputViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTVKey = (TextView) findViewById(R.id.tv_key);
        mETValue = (EditText) findViewById(R.id.et_value);
    }


    /**
     * Returns the trimmed text, or "" when the field view is missing.
     */
    public String getInputValue() {
        return (mETValue != null) ? mETValue.getText().toString().trim() : "";
    }

    /**
     * Resource IDs of 0 or less clear the label text or icon.
     */
    public void setTVKey(int strResid, int drawableID) {
        if (mTVKey != null) {
            if (strResid > 0) {
                mTVKey.setText(strResid);
            } else {
                mTVKey.setText("");
            }
            if (drawableID > 0) {
                Drawable drawable = GMICApp.getDrawableById(drawableID);
                // Bounds are required because setCompoundDrawables uses them as given.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTVKey.setCompoundDrawables(drawable, null, null, null);
            } else {
                mTVKey.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public void setETHint(int resID) {
        if (mETValue != null) {
            mETValue.setHint(resID);
        }
    }

    /**
     * Left-align the input field right after the key label
     */
    public void setGravityLeft() {
        if (mTVKey != null) {
            // Posting waits until the label has been laid out; called earlier, getLeft and
            // getMeasuredWidth would still read 0.
            mTVKey.post(new Runnable() {
                @Override
                public void run() {
                    // keyLeft is the label's right edge in the parent, its left plus its measured
                    // width.
                    int keyLeft = mTVKey.getLeft() + mTVKey.getMeasuredWidth();
                    if (mETValue != null) {
                        // LayoutParams here is FrameLayout's, which carries the gravity field set
                        // below.
                        LayoutParams para = (LayoutParams) mETValue.getLayoutParams();
                        // Margins are in pixels: a 15-pixel gap after the label and 20 on the
                        // right. A label at left 30 with width 100 gives a left margin of 145.
                        para.setMargins(keyLeft + 15, 0, 20, 0);
                        para.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mETValue.setLayoutParams(para);
                    }
                }
            });
        }
    }

    public void setPasswordType() {
        if (mETValue != null) {
            // Replaces any existing input filters with a single 25-character limit.
            mETValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mETValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        }
    }

    /**
     * only number input
     */
    public void setNumberOnly() {
        if (mETValue != null) {
            // No signed or decimal flags are added, so only the plain number class is requested.
            mETValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void setETValue(String valueStr) {
        if (mETValue != null) {
            mETValue.setText(valueStr);
        }
    }

    /**
     * Returns null if the view has not been inflated or has no such child.
     */
    public EditText getEditText() {
        return mETValue;
    }
}
