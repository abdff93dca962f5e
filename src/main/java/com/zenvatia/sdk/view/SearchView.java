package com.zenvatia.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenvatia.sdk.R;

/**
 * A search field that reports every change of its trimmed text to the callback.
 */
public class SearchView extends FrameLayout implements TextWatcher {

    private EditText mETSearch;
    private OnTextChangedListener iCallBack;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_widgets, this, true);
        mETSearch = (EditText) findViewById(R.id.et_search_widgets);
        mETSearch.addTextChangedListener(this);
    }

    public void setCallBack(OnTextChangedListener iBack) {
        iCallBack = iBack;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (iCallBack != null) {
            String text = s.toString().trim();
            iCallBack.OnTextChanged(text.length(), text);
        }
    }

    public interface OnTextChangedListener {
        void OnTextChanged(int length, String text);
    }
}
