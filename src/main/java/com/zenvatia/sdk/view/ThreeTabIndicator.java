/*
 * Three-tab indicator bar built from an inflated layout: labels, indicator lines and click areas
 * are looked up by id, and tab 0 is selected once inflation finishes. setPageIndex clears all tabs
 * through initView and then selects one label and shows its line. A tap on a click area is
 * reported to the ISetItem callback as 0, 1 or 2 but does not move the highlight; the host calls
 * setPageIndex for that. setSubTabs sets the three labels from string resource ids.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;

public class ThreeTabIndicator extends LinearLayout implements View.OnClickListener {

	public ThreeTabIndicator(Context context) {
		super(context);
	}

	public ThreeTabIndicator(Context context, AttributeSet attrs) {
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
		mLine_1 = findViewById(R.id.view_line_1);// 对应横条指示线
		mLine_2 = findViewById(R.id.view_line_2);// 对应横条指示线
		mLine_3 = findViewById(R.id.view_line_3);// 对应横条指示线
		findViewById(R.id.view_sub_1).setOnClickListener(this);
		findViewById(R.id.view_sub_2).setOnClickListener(this);
		findViewById(R.id.view_sub_3).setOnClickListener(this);
		setPageIndex(0);// 设置显示第一页

	}

	/**
	 * 根据页面点击位置，让对应tab变为选中状态，颜色改变，并显示指示线
	 * 
	 * @param index
	 */
	public void setPageIndex(int index) {
		// Clearing first keeps at most one tab selected; an index outside 0 to 2 leaves none
		// selected.
		initView();
		switch (index) {
		case 0:
			mTVSub_1.setSelected(true);// 选择状态用于颜色改变
			mLine_1.setVisibility(View.VISIBLE);// 选中对应指示线显示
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
		// 未选中状态颜色还原
		mTVSub_1.setSelected(false);
		mTVSub_2.setSelected(false);
		mTVSub_3.setSelected(false);
		// 未选中状态指示线关闭
		mLine_1.setVisibility(View.GONE);
		mLine_2.setVisibility(View.GONE);
		mLine_3.setVisibility(View.GONE);
	}

	public void setSubTabs(int resIDTab1, int resIDTab2, int resIDTab3) {
		mTVSub_1.setText(resIDTab1);
		mTVSub_2.setText(resIDTab2);
		mTVSub_3.setText(resIDTab3);
	}

	@Override
	public void onClick(View v) {
		// With no callback set, taps are ignored; a view with this listener whose id matches none
		// of the three does nothing either.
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
