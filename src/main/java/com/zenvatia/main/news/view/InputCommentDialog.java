/*
 * Modal text-entry dialog for writing a comment or reply. showDialog must run first: it builds the
 * content view, shows the dialog with the keyboard forced open and binds the field and buttons,
 * and only then can onClick read the text. Both buttons report to whichever listeners are set, the
 * topic listener first. The topic listener also gets back the comment given to showDialog, so the
 * caller knows what was answered.
 */
package com.zenvatia.main.news.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.bean.TopicComment;
import com.zenvatia.sdk.utils.DeviceUtils;

public class InputCommentDialog extends Dialog implements View.OnClickListener {
	private EditText mETContent;
	
	private TopicComment replyComment;
	protected OnCheckListener checkListener;
	protected OnTopicCheckListener topicCheckListener;
	/**
	 * Nothing in this class changes it, so listeners always receive false.
	 */
	private boolean isAnony = false;

	public InputCommentDialog(Context context, int theme) {
		super(context, theme);
	}

	
	public void showDialog(String title, String preText, TopicComment comment) {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_input_topic_comment, null);
		// Clearing this flag lets the text field take keyboard input inside the dialog window.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		getWindow().setContentView(rootView);
		// 点击Dialog外不取消反馈
		this.setCanceledOnTouchOutside(false);
		if (!isShowing()) {
			show();
		}
		
		replyComment = comment;
		mETContent = (EditText) rootView.findViewById(R.id.et_content);
		mETContent.setText(preText);
		mETContent.requestFocus();
   

		// These lookups go through the dialog's content view, so they depend on setContentView
		// having run above.
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			if (topicCheckListener != null) {
				DeviceUtils.closeSoftInput(mETContent);
				// Cancel reports null text. OK passes the current field contents, so an empty
				// field yields an empty string, not null.
				topicCheckListener.onTopicChecked(false, replyComment, isAnony, null);
			}
			if (checkListener != null) {
				DeviceUtils.closeSoftInput(mETContent);
				checkListener.onChecked(false, null);
			}
		} else if (v.getId() == R.id.tv_ok) {
			if (topicCheckListener != null) {
				DeviceUtils.closeSoftInput(mETContent);
				topicCheckListener.onTopicChecked(true, replyComment, isAnony, mETContent.getText().toString());
			}
			if (checkListener != null) {
				DeviceUtils.closeSoftInput(mETContent);
				checkListener.onChecked(true, mETContent.getText().toString());
			}
		}
	}

	/**
	 * Topic Card
	 * @param listener
	 */
	public void setOnTopicCheck(OnTopicCheckListener listener) {
		this.topicCheckListener = listener;
	}

	public void setOnCheck(OnCheckListener listener) {
		this.checkListener = listener;
	}
	
	public static interface OnCheckListener {
		public void onChecked(boolean isOk, String text);
	}
	
	public static interface OnTopicCheckListener {
		public void onTopicChecked(boolean isOk, TopicComment comment, boolean isAnony, String text);
	}
}
