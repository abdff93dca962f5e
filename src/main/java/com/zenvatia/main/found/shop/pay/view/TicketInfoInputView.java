/*
 * A labelled single-line input row made of a title, an optional star marker and an EditText, all
 * inflated from one layout into this frame. Callers set the hint, IME action, input type and
 * editability through setters. They also assign a position, so an editor action can be reported
 * with the EditText and that position through the nested OnEditorActionListener. The view
 * registers itself as the EditText's platform editor listener and forwards each action only while
 * a listener is set.
 */
package com.zenvatia.main.found.shop.pay.view;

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
import android.widget.TextView;

import com.zenvatia.main.R;

public class TicketInfoInputView extends FrameLayout implements TextView.OnEditorActionListener {
	private TextView mTvTitle;
	private EditText mEtValue;
	private TextView mTvStar;
	private int position;

	public TicketInfoInputView(@NonNull Context context) {
		this(context, null);
	}

	public TicketInfoInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TicketInfoInputView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated without attaching and then added with addView, so the layout root becomes the
		// single child of this frame.
		View view = LayoutInflater.from(context).inflate(R.layout.view_tiecket_info_input,this,false);
		mTvTitle = (TextView) view.findViewById(R.id.tv_input_title);
		mEtValue = (EditText) view.findViewById(R.id.et_input_value);
		mTvStar = (TextView) view.findViewById(R.id.tv_star);
		mEtValue.setOnEditorActionListener(this);
		addView(view);
	}


	public void setHint(String hint) {
		// Null or empty hints are ignored, leaving the current hint in place.
		if (mEtValue != null && !TextUtils.isEmpty(hint)) {
			mEtValue.setHint(hint);
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Leading and trailing whitespace is trimmed, so a field holding only spaces reads as empty.
	 */
	public String getValue() {
		return mEtValue.getText()
				.toString()
				.trim();
	}

	public void setValue(String value) {
		mEtValue.setText(value);
	}

	public void setActionNext() {
		mEtValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	public void setActionDone() {
		mEtValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	public void setInputTypePhone() {
		mEtValue.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * Focus, touch focus and enabled are switched together, so a read-only field can be neither
	 * tapped into nor typed in.
	 */
	public void setEditable(boolean is) {
		mEtValue.setFocusable(is);
		mEtValue.setFocusableInTouchMode(is);
		mEtValue.setEnabled(is);
	}

	public void setInputTypePwd() {
		// The password and email variations only apply when combined with TYPE_CLASS_TEXT, which
		// is why the flags are ORed.
		mEtValue.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
	}

	public void setInputTypeText() {
		mEtValue.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	public void setInputTypeEmail() {
		mEtValue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
	}


	public interface OnEditorActionListener {
		void onEditorAction(TextView v, int actionId, KeyEvent event, EditText mEtValue, int position);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		if (mOnEditorActionListener != null) {
			mOnEditorActionListener.onEditorAction(v, actionId, event, mEtValue, this.position);
			consumed = true;
		}
		return consumed;
	}

	private OnEditorActionListener mOnEditorActionListener;

	public void setOnEditorActionListener(OnEditorActionListener mOnEditorActionListener) {
		this.mOnEditorActionListener = mOnEditorActionListener;
	}

	public void setFocus() {
		mEtValue.requestFocus();
	}

	public void setTitle(String title) {
		// An empty title leaves the layout's text in place.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		}
	}

	public void setStarVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the star's space, so hiding it does not shift the row's
		// layout.
		mTvStar.setVisibility(visible ? VISIBLE : INVISIBLE);
	}
}
