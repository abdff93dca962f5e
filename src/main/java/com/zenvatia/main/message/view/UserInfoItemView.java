/*
 * Shows a row with a label and up to two values; the three text views are looked up once inflation
 * finishes, so setValues works only after that.
 */
package com.zenvatia.main.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;

/**
 * 用户名片信息
 */
public class UserInfoItemView extends LinearLayout {

    private TextView mTVKey;
    private TextView mTVValue_1;
    private TextView mTVValue_2;
    public UserInfoItemView(Context context) {
        super(context);
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTVKey = (TextView)findViewById(R.id.tv_key);
        mTVValue_1 = (TextView)findViewById(R.id.tv_value_1);
        mTVValue_2 = (TextView)findViewById(R.id.tv_value_2);
    }

    /**
     * key is a string resource id, not text. The second value is hidden when value_2 is null or
     * empty and shown again otherwise, so the row can be filled again with new values.
     */
    public void setValues(int key,String value_1,String value_2){
        mTVKey.setText(key);
        mTVValue_1.setText(value_1);
        mTVValue_2.setText(value_2);
        if(TextUtils.isEmpty(value_2)){
            mTVValue_2.setVisibility(View.GONE);
        }else{
            mTVValue_2.setVisibility(View.VISIBLE);
        }
    }


}
