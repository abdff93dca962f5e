/*
 * Bottom input bar of a chat screen, with an extend button, a send button and a text field, plus
 * two child panels (media and emoji) added to view_bottom_extend under the tags in TAGS. Clicks go
 * to the OnChatBottomListener set by setOnGMItemClick, and send passes the typed text before
 * clearing the field. Each panel's argument Bundle carries the GMICBaseFgt hidden flag, which
 * every show, hide and remove updates and isBottomViewShow reads from the last shown panel.
 * Touching the text field hides the panels after a short delay and restores resize mode so the
 * keyboard can resize the layout.
 */
package com.zenvatia.main.message.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.widgets.button.GMButton;

public class ChatBottomView extends Fragment implements OnClickListener, OnTouchListener{
	/**
	 * VIEW_MEDIA and VIEW_EMOJI are indexes into TAGS and the cases of newFragmentByPos, so the
	 * three must stay in the same order.
	 */
	public final int VIEW_MEDIA = 0;
	public final int VIEW_EMOJI = 1;
	private final String[] TAGS = {"tab_media", "tab_emoji"};
	
	private ImageView mViewExtend;
	private GMButton mBtnSend;
	private EditText mETContent;
	private boolean isKeyboard = false;
	
	private Handler mHandler;
	private FragmentTransaction mFgtTrans;
	/**
	 * Panel most recently returned by showExtendView; isBottomViewShow depends on it, and
	 * showExtendView resets it to null first.
	 */
	private Fragment mFgtRet;

	protected OnChatBottomListener mChatListener;
	
	public interface OnChatBottomListener {
		public void onKeyboardShow();
		public void onExtendClick();
		public void onSendTextMsg(String text);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Drops pending delayed runnables so none runs after the view is gone, since they call
		// getActivity().
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.view_chat_bottom, null);
		mViewExtend = (ImageView) mView.findViewById(R.id.iv_extend);
		mViewExtend.setOnClickListener(this);
		
		mBtnSend = (GMButton) mView.findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		
		mETContent = (EditText) mView.findViewById(R.id.et_content);
		mETContent.setOnTouchListener(this);
		return mView;
	}
	
	/**
	 * For each tag, the requested panel is added if it is missing or shown if it exists, and any
	 * other visible panel is hidden; each change commits its own transaction allowing state loss.
	 */
	private Fragment showExtendView(final int position) {
		FragmentManager fm = getChildFragmentManager();
		String strTag = TAGS[position];

		mFgtRet = null;
		for (String str : TAGS) {
			Fragment f = fm.findFragmentByTag(str);
			/* A type */
			if(f == null &&  strTag.equals(str)) {
				// add fragment
				f = newFragmentByPos(position);
				mFgtTrans = fm.beginTransaction();
				mFgtTrans.add(R.id.view_bottom_extend, f, str);
				mFgtTrans.commitAllowingStateLoss();
				mFgtRet = f;
			/* B type */
			} else if(f != null &&  strTag.equals(str)) {
				// show fragment
				mFgtTrans = fm.beginTransaction();
				mFgtTrans.show(f);
				mFgtTrans.commitAllowingStateLoss();
				// set bundle param
				Bundle b = f.getArguments();
				if(b != null) {
					b.putBoolean(GMICBaseFgt.BUNDLE_KEY_IS_HIDEN, false);
				}
				mFgtRet = f;
			/* C type */
			} else if(f != null &&  !strTag.equals(str) && !f.isHidden()) {
				// hide fragment
				mFgtTrans = fm.beginTransaction();
				mFgtTrans.hide(f);
				mFgtTrans.commitAllowingStateLoss();
				// set bundle param
				Bundle b = f.getArguments();
				if(b != null) {
					b.putBoolean(GMICBaseFgt.BUNDLE_KEY_IS_HIDEN, true);
				}
			}
		}
		return mFgtRet;
	}
	
	/**
	 * Switches to adjust-nothing so the window does not jump while the keyboard closes, then shows
	 * the panel 25 ms later, after closing the soft input.
	 */
	private void delayShowExtend(final int position) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		if (mHandler == null) {
			mHandler = new Handler();
		}

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				closeSoftInput();
				showExtendView(position);
			}
		}, 25);
	}
	
	public void closeSoftInput() {
		if(mETContent != null) {
			mETContent.clearFocus();
			DeviceUtils.closeSoftInput(getActivity(), mETContent);
		}
	}
	
	/**
	 * Positions other than 0 and 1 return null, so callers must pass VIEW_MEDIA or VIEW_EMOJI.
	 */
	private Fragment newFragmentByPos(int nPos) {
		Fragment frm = null;
		switch(nPos) {
			case VIEW_MEDIA:
				frm = new ChatBottomMediaFgt();
				break;
			case VIEW_EMOJI:
				frm = new ChatBottomEmojiFgt();
				break;
			default:
				break;
		}
		// Set bundle param
		if(frm != null) {
			Bundle b = new Bundle();
			// New panels start with the hidden flag false, matching the visible state after they
			// are added.
			b.putBoolean(GMICBaseFgt.BUNDLE_KEY_IS_HIDEN, false);
			frm.setArguments(b);
		}
		
		return frm;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_extend) {
			if (mChatListener != null) {
				mChatListener.onExtendClick();
			}
		} else if (viewId == R.id.btn_send) {
			if (mChatListener != null) {
				if (mETContent != null) {
					mChatListener.onSendTextMsg(mETContent.getText().toString());
					// The field is cleared only when a listener exists, so with no listener the
					// typed text stays.
					mETContent.setText("");
				}
			}
		}
	}
	
	private void changeExtendView(boolean showKeyboard) {
		if(showKeyboard) {
			isKeyboard = true;
			mViewExtend.setImageResource(R.drawable.chat_keybord_icon_selector);;
		} else {
			isKeyboard = false;
			mViewExtend.setImageResource(R.drawable.chat_extend_icon_selector);;
		}
	}
	
	/**
	 * isRemove true removes the panels from the manager, false only hides them; either way their
	 * flags become hidden and the extend icon is reset.
	 */
	public void removeView(boolean isRemove) {
		Fragment fgt = null;
		FragmentManager fm = getChildFragmentManager();
		if(fm == null || TAGS == null) {
			return;
		}
		
		for(String str : TAGS) {
			// find view
			fgt = fm.findFragmentByTag(str);
			if(fgt != null) {
				// remove view
				mFgtTrans = fm.beginTransaction();
				if(isRemove) {
					mFgtTrans.remove(fgt);
				} else {
					mFgtTrans.hide(fgt);
				}
				mFgtTrans.commitAllowingStateLoss();
				// set bundle param
				Bundle b = fgt.getArguments();
				if(b != null) {
					b.putBoolean(GMICBaseFgt.BUNDLE_KEY_IS_HIDEN, true);
				}
			}
		}
		changeExtendView(false);
	}
	
	public boolean isBottomViewShow() {
		boolean show = false;
		if(mFgtRet != null) {
			Bundle b = mFgtRet.getArguments();
			if(b != null) {
				// A Bundle missing the key reads as false, which counts as shown.
				if(b.getBoolean(GMICBaseFgt.BUNDLE_KEY_IS_HIDEN) == false) {
					show = true;
				}
			}
		}
		return show;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				delayRemoveView();
			break;
		} 
		// Returning false lets the EditText still handle the touch, so it keeps its normal focus
		// and cursor behaviour.
		return false;
	}
	
	/**
	 * Focuses the field at once, then after 80 ms hides the panels, restores adjust-resize mode
	 * and reports that the keyboard is showing.
	 */
	private void delayRemoveView() {
		mETContent.requestFocus();
		if (mHandler == null) {
			mHandler = new Handler();
		}

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeView(false);
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				if (mChatListener != null) {
					mChatListener.onKeyboardShow();
				}
			}
		}, 80);
	}
	
	public void setOnGMItemClick(OnChatBottomListener listener) {
		mChatListener = listener;
	}
}
