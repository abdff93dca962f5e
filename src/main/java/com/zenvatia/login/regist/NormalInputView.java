/*
 * Reusable input row: an icon and a text field inflated from view_normal_input, with setters that
 * switch the field's keyboard type, IME action and editability. The field's editor actions are
 * forwarded to one outer listener together with the field and the row's position. A form can
 * therefore drive several rows with a single listener and tell them apart, for example to move
 * focus to the next position. Rows with no listener leave editor actions to the default handling.
 */
package com.zenvatia.login.regist;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.login.R;

public class NormalInputView extends FrameLayout implements TextView.OnEditorActionListener{

    private ImageView mIvAvat;
    private EditText mEtValue;

    private int position;

    public NormalInputView(@NonNull Context context) {
        // The shorter constructors delegate down, passing -1 as defStyleAttr, so only the
        // three-argument one inflates the layout.
        this(context,null);
    }

    public NormalInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NormalInputView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflated without attaching and then added explicitly, so the layout sits as a single
        // child of this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_normal_input,this,false);
        mIvAvat = (ImageView)view.findViewById(R.id.iv_view_avat);
        mEtValue = (EditText)view.findViewById(R.id.et_view_value);
        mEtValue.setOnEditorActionListener(this);
        addView(view);
    }

    public void setAvat(int resId){
        // A -1 resource id leaves the current image unchanged, just as an empty hint keeps the old
        // hint.
        if(null!=mIvAvat && -1 != resId){
            mIvAvat.setImageResource(resId);
        }
    }

    public void setHint(String hint){
        if(null!=mEtValue && !TextUtils.isEmpty(hint)){
            mEtValue.setHint(hint);
        }
    }
    /**
     * position is only stored here and handed back to the listener; this view never reads it
     * otherwise.
     */
    public void setPosition(int position){
        this.position = position;
    }
    public int getPosition(){
        return this.position;
    }

    public String getValue(){
        // The returned text is trimmed, so leading and trailing spaces never reach callers.
        return mEtValue.getText().toString().trim();
    }

    public void setValue(String value){
        mEtValue.setText(value);
    }

    public void setActionNext(){
        mEtValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }
    public void setActionDone(){
        mEtValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
    public void setInputTypePhone(){
        mEtValue.setInputType(InputType.TYPE_CLASS_PHONE);
    }
    /**
     * Focusable, touch focus and enabled are toggled together so that a disabled row can take
     * neither focus nor input.
     */
    public void setEditable(boolean editable){
        mEtValue.setFocusable(editable);
        mEtValue.setFocusableInTouchMode(editable);
        mEtValue.setEnabled(editable);
    }
    public void setInputTypePwd(){
        // Combining the text class with the password variation masks the characters; the text
        // class alone would show them.
        mEtValue.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    public void setInputTypeText(){
        mEtValue.setInputType(InputType.TYPE_CLASS_TEXT);
    }
    public void setInputTypeEmail(){
        mEtValue.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // Returning true consumes the action whenever a listener is set, even if the listener does
        // nothing; without one, false lets the default IME handling run.
        if(null!=mOnEditorActionListener){
            mOnEditorActionListener.onEditorAction(v,actionId,event,mEtValue,this.position);
            flag = true;
        }
        return flag;
    }

    public interface OnEditorActionListener{
        /**
         * Receives the field itself and the row's position in addition to the usual editor
         * arguments.
         */
        public void onEditorAction(TextView v, int actionId, KeyEvent event, EditText mEtValue, int position);
    }

    private OnEditorActionListener mOnEditorActionListener;
    public void setOnEditorActionListener(OnEditorActionListener listener){
        this.mOnEditorActionListener = listener;
    }

    public void setFocus(){
        // Requests focus for the text field rather than the row itself.
        mEtValue.requestFocus();
    }
}
