/*
 * Shows a caller-supplied view inside a full-width dialog that has no title, uses a transparent
 * frame style and animates in with the menu animation. One constructor centres the dialog and
 * shifts it vertically by offY; the other pins it to the bottom edge. The view is set as content
 * only in onCreate, so it is attached when the dialog is first shown.
 */
package com.zenvatia.main.found.shop.found.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenvatia.main.R;

public class StandardBottomDialog extends Dialog {
    private final View mView;

    public StandardBottomDialog(Context context, View view, int offY) {
        super(context, R.style.transparentFrameWindowStyle);
        mView = view;

        final Window window = getWindow();
        // The no-title feature is requested in the constructor, before onCreate sets the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.x = 0;
        // With centre gravity, y moves the dialog away from the vertical centre by offY pixels.
        wl.y = offY;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);

        // When the context is an activity, that activity's finish-on-touch-outside flag is also
        // set.
        if (context instanceof Activity) {
            ((Activity) context).setFinishOnTouchOutside(true);
        }
    }

    public StandardBottomDialog(Context context, View view) {
        super(context, R.style.transparentFrameWindowStyle);
        mView = view;
        final Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.x = 0;
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        onWindowAttributesChanged(wl);
        this.setCanceledOnTouchOutside(true);
        if (context instanceof Activity) {
            ((Activity) context).setFinishOnTouchOutside(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView must not already have a parent when the dialog is first created.
        setContentView(mView);
    }

}
