/*
 * Pairs a left title label with a right text field inside a LinearLayout whose children come from
 * XML. Both child views are found only in onFinishInflate, so the setters and getContent work only
 * after inflation. Each setter ignores -1 or empty input and keeps the current value.
 */
package com.zenvatia.main.found.shop.me.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;

/**
 * 自定义view
 */
public class EditTextView extends LinearLayout {

    /**
     * These equal InputType.TYPE_CLASS_TEXT, TYPE_CLASS_NUMBER and TYPE_CLASS_PHONE, so they can
     * be passed straight to setEtType.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_PHONE = 3;

    private EditText mEtRight;
    private TextView mTvLeft;

    public EditTextView(Context context) {
        this(context, null);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEtRight = findViewById(R.id.et_right);
        mTvLeft = findViewById(R.id.tv_left);
    }

    public void setTitle(int title) {
        if (title != -1) {
            mTvLeft.setText(title);
        }
    }

    public String getContent() {
        return mEtRight.getText().toString();
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mEtRight.setText(content);
            // Puts the cursor after the last character; because empty or null content is ignored,
            // this method cannot clear the field.
            mEtRight.setSelection(content.length());
        }
    }

    public void setEtType(int type) {
        if (type != -1) {
            mEtRight.setInputType(type);
        }
    }

    public void setEtHint(int hint) {
        if (hint != -1) {
            mEtRight.setHint(hint);
        }
    }
}
