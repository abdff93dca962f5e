/*
 * Confirmation dialog that shows a tip text with cancel and OK buttons and reports the choice as a
 * boolean to a single listener. Clicks never dismiss the dialog here, so closing it is up to the
 * listener or the caller.
 */
package com.zenvatia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.sdk.R;

public class CheckDialog extends Dialog implements View.OnClickListener {

    protected OnCheckListener checkListener;

    public CheckDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showDialog(String tipStr) {
        // A new view is inflated on every call and replaces the window content, so text and click
        // wiring from an earlier call are discarded.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_check_dialog, null);
        getWindow().setContentView(rootView);
        setCanceledOnTouchOutside(false);
        if (!this.isShowing()) {
            this.show();
        }
        TextView tvTip = (TextView) rootView.findViewById(R.id.tv_tip);
        tvTip.setText(tipStr);

        // The buttons are looked up from the new content and routed to onClick.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, either button does nothing.
        if (v.getId() == R.id.tv_cancel) {
            if (checkListener != null) {
                checkListener.onChecked(false);
            }
        } else if (v.getId() == R.id.tv_ok) {
            if (checkListener != null) {
                checkListener.onChecked(true);
            }
        }
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnChecked(OnCheckListener listener) {
        checkListener = listener;
    }

    public interface OnCheckListener {
        void onChecked(boolean isOK);
    }
}
