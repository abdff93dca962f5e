/*
 * Option row with a label and a check image, both found by id after inflation; the image starts
 * hidden, and the host toggles it and sets the label and image from resources.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.sdk.R;

public class SingleChoice extends FrameLayout {

	public SingleChoice(Context context) {
		super(context);
	}

	public SingleChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleChoice(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private TextView mTVKey;
	private ImageView mIVOK;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTVKey = (TextView) findViewById(R.id.tv_key);
		mIVOK = (ImageView) findViewById(R.id.iv_ok);
		mIVOK.setVisibility(View.GONE);
	}

	public void setTVKey(int strResid) {
		if (mTVKey != null) {
			// Ids of zero or below clear the label instead of being passed to setText, so 0 gives
			// an empty string.
			if (strResid > 0) {
				mTVKey.setText(strResid);
			}else{
				mTVKey.setText("");
			}
		}
	}

	public void setIVOKShow(boolean isShow) {
		if (mIVOK != null) {
			if (isShow) {
				mIVOK.setVisibility(View.VISIBLE);
			} else {
				mIVOK.setVisibility(View.GONE);
			}

		}
	}
	public void setOKImg(int resId){
		// An id of -1 keeps the current image.
		if(resId!=-1){
			mIVOK.setImageResource(resId);
		}
	}
}
