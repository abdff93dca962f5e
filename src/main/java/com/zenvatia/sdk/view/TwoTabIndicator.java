/*
 * Draws a two-option tab strip in which the selected option has its text marked selected and its
 * underline shown. Clicks on either option area are reported to an ISetItem listener as index 0 or
 * 1, but the highlight moves only when setPageIndex is called.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;

public class TwoTabIndicator extends LinearLayout implements View.OnClickListener{
	private TextView mTVSub_1;
	private TextView mTVSub_2;
	private View mLine_1;
	private View mLine_2;

	public TwoTabIndicator(Context context) {
		super(context);
	}
	
	public TwoTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTVSub_1 = (TextView) findViewById(R.id.tv_sub_1);
		mTVSub_2 = (TextView) findViewById(R.id.tv_sub_2);
		mLine_1 = findViewById(R.id.view_line_1);
		mLine_2 = findViewById(R.id.view_line_2);

		findViewById(R.id.view_sub_1).setOnClickListener(this);
		findViewById(R.id.view_sub_2).setOnClickListener(this);

		// Starts with the first tab highlighted.
		setPageIndex(0);
	}
	
	/**
	 * Both tabs are cleared first so that at most one stays highlighted; an index other than 0 or
	 * 1 leaves both cleared.
	 */
	public void setPageIndex(int index) {
		initView();
		switch (index) {
		case 0:
			mTVSub_1.setSelected(true);
			mLine_1.setVisibility(VISIBLE);
			break;
		case 1:
			mTVSub_2.setSelected(true);
			mLine_2.setVisibility(VISIBLE);
			break;
		}
	}

	private void initView() {
		mTVSub_1.setSelected(false);
		mTVSub_2.setSelected(false);
		mLine_1.setVisibility(GONE);
		mLine_2.setVisibility(GONE);
	}
	
	/**
	 * Both arguments are string resource IDs, passed to setText.
	 */
	public void setSubTabs(int resIDTab1, int resIDTab2) {
		mTVSub_1.setText(resIDTab1);
		mTVSub_2.setText(resIDTab2);
	}
	
	public void onClick(View v) {
		if(iCallBack != null) {
			int viewID = v.getId();
			if(viewID == R.id.view_sub_1) {
				iCallBack.OnItemChanges(0);
			}else if(viewID == R.id.view_sub_2) {
				iCallBack.OnItemChanges(1);
			}
		}
	}
	
	
	private ISetItem iCallBack = null;
	public void setCallBack(ISetItem iBack) {
		iCallBack = iBack;
	}
	
	public interface ISetItem {
		public void OnItemChanges(int index);
	}
}
