package com.zenvatia.widgets.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button; its look comes from the layout that places it.
 */
public class GMButton extends Button {

    public GMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
