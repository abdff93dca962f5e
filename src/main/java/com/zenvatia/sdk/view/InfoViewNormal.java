/*
 * Read-only key/value row: a label with an optional left icon and a value text. Its child views
 * are bound in onFinishInflate.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;

public class InfoViewNormal extends LinearLayout {

    private TextView mTVKey;
    private TextView mTVValue;

    public InfoViewNormal(Context context) {
        super(context);
    }

    public InfoViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTVKey = (TextView) findViewById(R.id.tv_key);
        mTVValue = (TextView) findViewById(R.id.tv_value);
    }

    /**
     * A resource ID of 0 or less clears the label text or removes the icon. Nothing happens if the
     * label view was not found.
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
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // here to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTVKey.setCompoundDrawables(drawable, null, null, null);
            } else {
                mTVKey.setCompoundDrawables(null, null, null, null);
            }
        }
    }


    /**
     * Unlike setTVKey, this does not check for a missing view.
     */
    public void setValueStr(String strValue) {
        mTVValue.setText(strValue);
    }


}
