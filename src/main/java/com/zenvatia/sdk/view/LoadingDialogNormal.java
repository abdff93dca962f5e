/*
 * Modal dialog that shows a message in a loading layout. Each showDialog call re-inflates the
 * content and sets the text. Touching outside never closes it, and the back key closes it only
 * when bCancelable is true.
 */
package com.zenvatia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.sdk.R;

public class LoadingDialogNormal extends Dialog {

    public LoadingDialogNormal(Context context, int theme) {
        super(context, theme);
    }

    public void showDialog(String msg, boolean bCancelable) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_loading_dialog_normal, null);
        getWindow().setContentView(view);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        setCancelable(bCancelable);
        setCanceledOnTouchOutside(false);
        // The guard means a repeated call while the dialog is showing only swaps in the new
        // content and text.
        if (!this.isShowing()) {
            this.show();
        }
    }
}
