package com.zenvatia.widgets.text;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose ClickableSpans (e.g. NameClickableSpan) and own click listener work together:
 * a tap on a span runs only the span (it calls preventNextClick), a tap elsewhere runs the view's
 * click, and a long press runs neither span (ignoreSpannableClick). Spans are clickable with or
 * without a LinkMovementMethod; without one, touches off the spans are left to the view and its
 * parents as usual.
 */
public class ClickTextView extends TextView {

    private boolean mPreventClick;
    private boolean mIgnoreSpanClick;
    private ClickableSpan mPressedSpan;

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True while the current touch has turned into a long press. */
    public boolean ignoreSpannableClick() {
        return mIgnoreSpanClick;
    }

    /** Skips the view's next click, the one the span tap that called this would also cause. */
    public void preventNextClick() {
        mPreventClick = true;
    }

    @Override
    public boolean performClick() {
        if (mPreventClick) {
            mPreventClick = false;
            return false;
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        mIgnoreSpanClick = true;
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mIgnoreSpanClick = false;
            mPreventClick = false;
        }
        if (getMovementMethod() == null) {
            // No movement method dispatches span clicks, so this view does it.
            if (action == MotionEvent.ACTION_DOWN) {
                mPressedSpan = findSpan(event);
                if (mPressedSpan != null) {
                    super.onTouchEvent(event);
                    return true;
                }
            } else if (mPressedSpan != null) {
                if (action == MotionEvent.ACTION_UP) {
                    ClickableSpan span = findSpan(event);
                    if (span == mPressedSpan && !mIgnoreSpanClick) {
                        span.onClick(this);
                    }
                    mPressedSpan = null;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    mPressedSpan = null;
                }
                super.onTouchEvent(event);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
