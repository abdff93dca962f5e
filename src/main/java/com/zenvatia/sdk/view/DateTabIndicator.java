/*
 * A row of five text tabs, of which at most one is marked selected. The tab views are looked up in
 * onFinishInflate, so setIndex and setSubTabs work only after inflation. A click first tells the
 * callback the tab's index, from 0 to 4, and then moves the selection. Without a callback, clicks
 * change nothing. currIndex is public and mirrors the last value passed to setIndex.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;

public class DateTabIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * Holds whatever setIndex received, including values outside 0-4.
     */
    public int currIndex = 0;

    private TextView mTVSub_1;
    private TextView mTVSub_2;
    private TextView mTVSub_3;
    private TextView mTVSub_4;
    private TextView mTVSub_5;

    private ISetItem iCallBack = null;

    public DateTabIndicator(Context context) {
        super(context);
    }

    public DateTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTVSub_1 = (TextView) findViewById(R.id.tv_data_1);
        mTVSub_2 = (TextView) findViewById(R.id.tv_data_2);
        mTVSub_3 = (TextView) findViewById(R.id.tv_data_3);
        mTVSub_4 = (TextView) findViewById(R.id.tv_data_4);
        mTVSub_5 = (TextView) findViewById(R.id.tv_data_5);

        mTVSub_1.setOnClickListener(this);
        mTVSub_2.setOnClickListener(this);
        mTVSub_3.setOnClickListener(this);
        mTVSub_4.setOnClickListener(this);
        mTVSub_5.setOnClickListener(this);

        // The first tab starts out selected.
        setIndex(0);
    }

    /**
     * Clears every tab, then selects one. An index outside 0-4 leaves none selected but is still
     * stored; for example, setIndex(7) gives currIndex 7 with no tab highlighted.
     */
    public void setIndex(int index) {
        currIndex = index;
        initView();
        switch (index) {
            case 0:
                mTVSub_1.setSelected(true);
                break;
            case 1:
                mTVSub_2.setSelected(true);
                break;
            case 2:
                mTVSub_3.setSelected(true);
                break;
            case 3:
                mTVSub_4.setSelected(true);
                break;
            case 4:
                mTVSub_5.setSelected(true);
                break;
        }
    }

    private void initView() {
        mTVSub_1.setSelected(false);
        mTVSub_2.setSelected(false);
        mTVSub_3.setSelected(false);
        mTVSub_4.setSelected(false);
        mTVSub_5.setSelected(false);
    }


    /**
     * The arguments are strings set as tab text, in tab order from first to fifth.
     */
    public void setSubTabs(String resIDTab1, String resIDTab2, String resIDTab3, String resIDTab4, String resIDTab5) {
        mTVSub_1.setText(resIDTab1);
        mTVSub_2.setText(resIDTab2);
        mTVSub_3.setText(resIDTab3);
        mTVSub_4.setText(resIDTab4);
        mTVSub_5.setText(resIDTab5);
    }


    @Override
    public void onClick(View v) {
        // With no callback, clicks are ignored entirely, and the selection does not move either.
        if (iCallBack != null) {

            int viewID = v.getId();
            if (viewID == R.id.tv_data_1) {
                // The callback runs before setIndex, so during the callback currIndex still holds
                // the previously selected tab.
                iCallBack.OnItemChanges(0);
                setIndex(0);
            } else if (viewID == R.id.tv_data_2) {
                iCallBack.OnItemChanges(1);
                setIndex(1);
            } else if (viewID == R.id.tv_data_3) {
                iCallBack.OnItemChanges(2);
                setIndex(2);
            } else if (viewID == R.id.tv_data_4) {
                iCallBack.OnItemChanges(3);
                setIndex(3);
            } else if (viewID == R.id.tv_data_5) {
                iCallBack.OnItemChanges(4);
                setIndex(4);
            }
        }
    }

    /**
     * Only one callback is kept, and a later call replaces it.
     */
    public void setCallBack(ISetItem iBack) {
        iCallBack = iBack;
    }

    public interface ISetItem {
        void OnItemChanges(int index);
    }
}
