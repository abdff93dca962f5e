/*
 * A card for one station that shows month, year, station name, date and a station image loaded by
 * URL. setData fills every field and sets the selected state of the inner root layout. setSelected
 * afterwards changes that state only when it differs from the value last recorded. Selection is
 * applied to the inner root layout, not to this LinearLayout itself, and isSelected keeps the two
 * entry points in step.
 */
package com.zenvatia.main.account.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StationSelectView extends LinearLayout {
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mOptions;
    private TextView mTvYear;
    private TextView mTvMonth;
    private ImageView mIvStation;
    private TextView mTvStation;
    private TextView mTvDate;
    private boolean isSelected = false;
    private LinearLayout mLlRoot;

    public StationSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        // Set before initView and reused by every setData call to load the station image.
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
        initView(context);
    }

    public StationSelectView(Context context) {
        this(context, null);
    }

    public StationSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {

        // Inflated without attaching, then added as the single child once its views are found.
        View view = mLayoutInflater.inflate(R.layout.view_station_select, this, false);
        mTvMonth = (TextView) view.findViewById(R.id.txt_station_month);
        mTvYear = (TextView) view.findViewById(R.id.txt_station_year);
        mIvStation = (ImageView) view.findViewById(R.id.iv_station_station);
        mTvStation = (TextView) view.findViewById(R.id.txt_station_station);
        mTvDate = (TextView) view.findViewById(R.id.txt_station_date);
        mLlRoot = (LinearLayout) view.findViewById(R.id.ll_station_root);
        addView(view);
    }

    /**
     * *
     * @param month  月份
     * @param year 年份
     * @param station 站点信息
     * @param date  日期
     * @param stationUrl 站点图片地址
     * @param isChecked 是否是选中的站点
     */
    public void setData(String month, String year, String station, String date, String stationUrl,
                        boolean isGoing,boolean isChecked) {
        // Null and empty inputs become "", so each call replaces all four texts rather than
        // keeping earlier ones.
        mTvMonth.setText(getStrNotEmpty(month));
        mTvYear.setText(getStrNotEmpty(year));
        mTvStation.setText(getStrNotEmpty(station));
        mTvDate.setText(getStrNotEmpty(date));
        // The image is loaded by Universal Image Loader with the shared small-image options and no
        // load callback.
        ImageLoader.getInstance().displayImage(stationUrl, mIvStation,
                mOptions, null);
        // The root's selected state and the field set below both come from isChecked.
        mLlRoot.setSelected(isChecked);
        // setSelected compares against this value. A later setSelected(x) changes the root only if
        // x differs from isChecked.
        this.isSelected = isChecked;
    }
    @Override
    public void setSelected(boolean isSelect) {
        if (this.isSelected != isSelect) {
            this.isSelected = isSelect;
            mLlRoot.setSelected(isSelect);
        }
    }
    private String getStrNotEmpty(String input) {
        // TextUtils.isEmpty treats null as empty, so the result is never null.
        return TextUtils.isEmpty(input) ? "" : input;
    }

}
