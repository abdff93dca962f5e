/*
 * Three-tab header bar whose labels, indicator lines and click areas are looked up by id from the
 * inflated layout. setPageIndex resets all three tabs and then highlights one by selecting its
 * label and showing its line, and onFinishInflate starts on tab 0. A tap on a click area is mapped
 * to 0, 1 or 2 and passed to the ISetItem callback without moving the highlight, so the host has
 * to call setPageIndex itself. The fields stay null until inflation finishes, so the public
 * methods need the view to be built from XML first.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;

public class MainThreeTab extends LinearLayout implements View.OnClickListener {

	public MainThreeTab(Context context) {
		super(context);
	}

	public MainThreeTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView mTVSub_1;
	private TextView mTVSub_2;
	private TextView mTVSub_3;

	private View mLine_1;
	private View mLine_2;
	private View mLine_3;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTVSub_1 = (TextView) findViewById(R.id.tv_sub_1);
		mTVSub_2 = (TextView) findViewById(R.id.tv_sub_2);
		mTVSub_3 = (TextView) findViewById(R.id.tv_sub_3);
		findViewById(R.id.view_sub_1).setOnClickListener(this);
		findViewById(R.id.view_sub_2).setOnClickListener(this);
		findViewById(R.id.view_sub_3).setOnClickListener(this);
		mLine_1 = findViewById(R.id.view_line_1);
		mLine_2 = findViewById(R.id.view_line_2);
		mLine_3 = findViewById(R.id.view_line_3);
		setPageIndex(0);

	}

	/**
	 * An index other than 0, 1 or 2 leaves every tab unselected and every line gone, because
	 * initView clears them all before the switch.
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
		case 2:
			mTVSub_3.setSelected(true);
			mLine_3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private void initView() {
		mTVSub_1.setSelected(false);
		mTVSub_2.setSelected(false);
		mTVSub_3.setSelected(false);
		mLine_1.setVisibility(View.GONE);
		mLine_2.setVisibility(View.GONE);
		mLine_3.setVisibility(View.GONE);
	}

	/**
	 * Each argument is a string resource id handed to TextView.setText(int).
	 */
	public void setSubTabs(int resIDTab1, int resIDTab2, int resIDTab3) {
		mTVSub_1.setText(resIDTab1);
		mTVSub_2.setText(resIDTab2);
		mTVSub_3.setText(resIDTab3);
	}

	@Override
	public void onClick(View v) {
		if (iCallBack != null) {
			final int viewID = v.getId();
			if (viewID == R.id.view_sub_1) {
				iCallBack.OnItemChanges(0);
			} else if (viewID == R.id.view_sub_2) {
				iCallBack.OnItemChanges(1);
			} else if (viewID == R.id.view_sub_3) {
				iCallBack.OnItemChanges(2);
			}
		}
	}

	public interface ISetItem {
		void OnItemChanges(int index);
	}

	private ISetItem iCallBack = null;

	public void setCallBack(ISetItem iBack) {
		iCallBack = iBack;
	}

}
