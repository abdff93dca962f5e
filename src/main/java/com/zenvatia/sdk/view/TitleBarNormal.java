package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenvatia.sdk.R;

/**
 * The plain title bar: back icon, title and the optional right text or icon, with the ids that
 * GMICBaseAct's title helpers look up (iv_back, tv_title, tv_right, iv_right).
 */
public class TitleBarNormal extends FrameLayout {

    public TitleBarNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_normal_widgets, this, true);
    }
}
