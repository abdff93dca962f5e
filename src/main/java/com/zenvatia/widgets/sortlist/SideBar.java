/*
 * SideBar splits its height into 27 equal bands, one per label. It maps a touch's y position to a
 * band index, and onDraw and onTouchEvent share that index through mChoose. A letter is reported
 * and redrawn only when the index changes, so sliding within one band fires once.
 */
package com.zenvatia.widgets.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.sdk.R;

/**
 * The A-Z (and #) index beside a sorted list. Touching or sliding over a letter reports it once
 * and shows it in the text dialog; lifting the finger hides the dialog again.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor;
    private final int mChooseColor;
    private final int mPressedBg;
    /**
     * -1 means no band is highlighted; it is set again on finger up or cancel.
     */
    private int mChoose = -1;
    private TextView mTextDialog;
    private OnLetterChangedListener mListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextColor = getResources().getColor(R.color.widgets_sidebar_text);
        mChooseColor = getResources().getColor(R.color.widgets_sidebar_choose);
        mPressedBg = getResources().getColor(R.color.widgets_sidebar_pressed_bg);
        mPaint.setTextSize(getResources().getDimension(R.dimen.widgets_sidebar_text_size));
    }

    public void setTextDialog(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    /** Hides the text dialog, e.g. when the list's page is left while a letter shows. */
    public void hiddenTV() {
        if (mTextDialog != null) {
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // For example, a height of 540 gives 540 / 27 = 20 px per band.
        float singleHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? mChooseColor : mTextColor);
            float x = (width - mPaint.measureText(LETTERS[i])) / 2;
            // Centres the baseline in band i, where ascent is negative: with a 20 px band, ascent
            // -14 and descent 4, y = 20i + (20 + 14 - 4) / 2 = 20i + 15.
            float y = singleHeight * i + (singleHeight - fm.ascent - fm.descent) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Colour 0 is fully transparent, which clears the pressed background.
            setBackgroundColor(0);
            mChoose = -1;
            invalidate();
            hiddenTV();
            return true;
        }
        setBackgroundColor(mPressedBg);
        // For example, y 105 on a height of 540 gives 105 / 540 * 27 = 5.25, truncated to 5 ("F").
        // A zero height yields -1, so nothing is chosen.
        int index = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : -1;
        // A y at or past the bottom gives 27 or more and is skipped, so the last letter stays
        // chosen.
        if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Returning true keeps move and up events coming to this view after the down.
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String strLetter);
    }
}
