/*
 * Key/value row in a FrameLayout, with the value text able to show a right-side "next" icon and a
 * custom color. Both text views are bound in onFinishInflate. The setKeyStr, setValueStr,
 * setEditalbe and setValueColor setters do not check for missing views, so they need inflation to
 * have happened.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;

public class LineViewNormal extends FrameLayout {

    private TextView mTVKey;
    private TextView mTVValue;

    public LineViewNormal(Context context) {
        super(context);
    }

    public LineViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTVKey = (TextView) findViewById(R.id.tv_key);
        mTVValue = (TextView) findViewById(R.id.tv_value);
    }

    /**
     * Set the key text from a string resource
     *
     * @param resID strRes
     */
    public void setKeyStr(int resID) {
        mTVKey.setText(resID);
    }

    /**
     * Resource IDs of 0 or less clear the label text or icon; the icon's bounds are set because
     * setCompoundDrawables uses them as given.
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
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTVKey.setCompoundDrawables(drawable, null, null, null);
            } else {
                mTVKey.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Null or empty text is ignored and the current label kept, unlike the int overload, which
     * clears the label for 0.
     */
    public void setTVKey(String txt) {
        if (mTVKey != null && !TextUtils.isEmpty(txt)) {
            mTVKey.setText(txt);
        }
    }

    /**
     * Returns "" when the label view is missing.
     */
    public String getTVKey() {
        return (mTVKey == null) ? "" : mTVKey.getText().toString();
    }

    public void setValueStr(String strValue) {
        mTVValue.setText(strValue);
    }

    /**
     * true puts ic_next at the right of the value, sized to its minimum bounds; false removes all
     * compound drawables from the value.
     */
    public void setEditalbe(boolean editalbe) {
        if (editalbe) {
            Drawable drawable1 = getResources().getDrawable(R.drawable.ic_next);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            mTVValue.setCompoundDrawables(null, null, drawable1, null);
        } else {
            mTVValue.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * resId is a color resource ID, resolved through the app, not a color value.
     */
    public void setValueColor(int resId) {
        mTVValue.setTextColor(GMICApp.getColorById(resId));
    }
}
