/*
 * Two-tab header bar that works like the three-tab one: views are looked up by id after inflation,
 * and setPageIndex clears both tabs and then selects one label and shows its line. Taps on the
 * click areas report index 0 or 1 to the ITwoSetItem callback without changing the highlight. It
 * also holds two tip views whose visibility the host toggles through setTip1Show and setTip2Show.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;

public class MainTwoTab extends LinearLayout implements View.OnClickListener {

	public MainTwoTab(Context context) {
		super(context);
	}

	public MainTwoTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView mTVSub_1;
	private TextView mTVSub_2;

	private View mLine_1;
	private View mLine_2;

	/**
	 * The tip views are optional: the tip setters check them for null, so a layout may leave out
	 * top_tip_1 or top_tip_2.
	 */
	private View mTip_1;
	private View mTip_2;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTVSub_1 = (TextView) findViewById(R.id.tv_sub_1);
		mTVSub_2 = (TextView) findViewById(R.id.tv_sub_2);
		findViewById(R.id.view_sub_1).setOnClickListener(this);
		findViewById(R.id.view_sub_2).setOnClickListener(this);
		mLine_1 = findViewById(R.id.view_line_1);
		mLine_2 = findViewById(R.id.view_line_2);
		mTip_1 = findViewById(R.id.top_tip_1);
		mTip_2 = findViewById(R.id.top_tip_2);
		setPageIndex(0);

	}

	/**
	 * Index 0 selects the first tab and 1 the second; any other value leaves both unselected.
	 */
	public void setPageIndex(int index) {
		initView();
		switch (index) {
		case 0:
			mTVSub_1.setSelected(true);
			mLine_1.setVisibility(View.VISIBLE);
			break;
		case 1:
			mTVSub_2.setSelected(true);
			mLine_2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initView() {
		mTVSub_1.setSelected(false);
		mTVSub_2.setSelected(false);
		mLine_1.setVisibility(View.GONE);
		mLine_2.setVisibility(View.GONE);
	}

	public void setSubTabs(int resIDTab1, int resIDTab2) {
		mTVSub_1.setText(resIDTab1);
		mTVSub_2.setText(resIDTab2);
	}

	@Override
	public void onClick(View v) {
		if (iCallBack != null) {
			final int viewID = v.getId();
			if (viewID == R.id.view_sub_1) {
				iCallBack.OnTItemChanges(0);
			} else if (viewID == R.id.view_sub_2) {
				iCallBack.OnTItemChanges(1);
			}
		}
	}

	public interface ITwoSetItem {
		void OnTItemChanges(int index);
	}

	private ITwoSetItem iCallBack = null;

	public void setCallBack(ITwoSetItem iBack) {
		iCallBack = iBack;
	}
	/**
	 * true shows the tip, and false sets it to GONE so it takes no space in the layout.
	 */
	public void setTip1Show(boolean isShow){
		if(mTip_1!=null){
			mTip_1.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}
	public void setTip2Show(boolean isShow){
		if(mTip_2!=null){
			mTip_2.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}
}
