/*
 * Colours a name span without underline; a tap inside a ClickTextView that isn't ignoring span
 * clicks suppresses that view's next click and passes the user id to the registered listener.
 */
package com.zenvatia.widgets.text;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NameClickableSpan extends ClickableSpan {

    protected OnNameClickListener mListener;
    private int textColor;
    private String mText;
    private long userId;

    public NameClickableSpan(String mText, long userId, int textColor, Context context) {
        this.mText = mText;
        this.userId = userId;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View view) {
        // Taps from any other view type, or while the view ignores span clicks, do nothing.
        if (view instanceof ClickTextView && !((ClickTextView) view).ignoreSpannableClick()) {
            ((ClickTextView) view).preventNextClick();
            // User ids of zero or below are never reported, and a missing listener is skipped.
            if (mListener != null && userId > 0) {
                mListener.onClickName(userId);
            }
        }
    }

    public void setOnNameClickListener(final OnNameClickListener listener) {
        mListener = listener;
    }

    public interface OnNameClickListener {

        void onClickName(long userId);
    }
}
