package com.zenvatia.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;

/**
 * A list of options, e.g. after a long press. A tap reports the option's index to the listener
 * and does not dismiss the dialog; the listener must do that.
 */
public class LongClickDialog extends Dialog implements View.OnClickListener {

    protected OnItemListener itemListener;

    public LongClickDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showDialog(String[] items) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.dialog_long_click_widgets, null);
        LinearLayout llItems = (LinearLayout) rootView.findViewById(R.id.ll_items_widgets);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                TextView tvItem = (TextView) inflater.inflate(R.layout.item_long_click_widgets, llItems, false);
                tvItem.setText(items[i]);
                tvItem.setTag(i);
                tvItem.setOnClickListener(this);
                llItems.addView(tvItem);
            }
        }
        getWindow().setContentView(rootView);
        setCanceledOnTouchOutside(true);
        if (!this.isShowing()) {
            this.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null && v.getTag() instanceof Integer) {
            itemListener.onClickItem((Integer) v.getTag());
        }
    }

    public void setOnClickItem(OnItemListener listener) {
        itemListener = listener;
    }

    public interface OnItemListener {
        void onClickItem(int itemPos);
    }
}
