/*
 * Row showing a name and a logo above a bottom line whose color marks whether the row is selected.
 * Its child views are bound after inflation, so the setters must be called after onFinishInflate.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;

public class GmicStationView extends LinearLayout {

    private TextView mTVName;
    private ImageView mLogo;
    private View mLine;

    public GmicStationView(Context context) {
        super(context);
    }

    public GmicStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTVName = (TextView) findViewById(R.id.tv_gmic_name);
        mLogo = (ImageView) findViewById(R.id.iv_gmic_logo);
        mLine = findViewById(R.id.line_bottom);

    }

    /**
     * Both arguments are resource IDs: a string for the name and a drawable for the logo.
     */
    public void setInfo(int nameResid, int resId) {

        mTVName.setText(nameResid);
        mLogo.setImageResource(resId);
    }

    /**
     * Only the name view receives the selected state; the bottom line is recolored directly from
     * app color resources.
     */
    public void setIsSelected(boolean isSelected) {
        mTVName.setSelected(isSelected);
        if (isSelected) {
            mLine.setBackgroundColor(GMICApp.getColorById(R.color.color_primary_1));
        } else {
            mLine.setBackgroundColor(GMICApp.getColorById(R.color.line_narmal));
        }
    }
}
