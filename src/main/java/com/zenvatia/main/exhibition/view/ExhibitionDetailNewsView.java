/*
 * Shows one news item as a single styled line of text. bindData joins the formatted publish time
 * and the title, then gives the time prefix a smaller size and a theme colour through spans. It
 * writes to mTvContent, which createView must already have looked up.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.ExhibitionNewsInfo;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.TimeUtil;

public class ExhibitionDetailNewsView extends BaseItemView<ExhibitionNewsInfo> {
    private TextView mTvContent;
    private TextView mTvCont;

    public ExhibitionDetailNewsView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = mInflater.inflate(R.layout.view_exhi_detail_news_view, this, false);

        mTvContent = (TextView) view.findViewById(R.id.tv_news_content);
        mTvCont = (TextView) view.findViewById(R.id.tv_news_cont);
        return view;
    }

    @Override
    public void bindData(ExhibitionNewsInfo data, boolean isLastInGroup, int position) {
        // When a publish time is present, it is formatted and padded with one space on each side.
        // Otherwise time stays empty and no span is applied.
        String time = "";
        if(!TextUtils.isEmpty(data.PublishTime)){
            time = TimeUtil.parseTimeNormal(data.PublishTime, true);
            time = " " + time + " ";
        }
        String title;
        title = data.getTitle();
        if(TextUtils.isEmpty(title)){
            // A null title becomes empty so that the concatenation below does not produce the text
            // "null".
            title = "";
        }

        // Example: if the formatted time is "T" and the title is "Expo", content is " T " + "  " +
        // "Expo". len_time is then 3, so only " T " receives the spans.
        String content = time +"  " + title;
        if(TextUtils.isEmpty(content)){
            return;
        }

        SpannableStringBuilder spb = new SpannableStringBuilder(content);
        if(!TextUtils.isEmpty(time)){
            int len_time = time.length();
            // sp2px turns 13 sp into pixels, because AbsoluteSizeSpan built with one argument
            // takes its size in pixels.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DeviceUtils.sp2px(13));
            ForegroundColorSpan ffs = new ForegroundColorSpan(GMICApp.getColorById(R.color.color_primary_2));

            // Both spans cover only the range from 0 to len_time, so the title keeps the
            // TextView's own size and colour.
            spb.setSpan(ass, 0, len_time, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spb.setSpan(ffs, 0, len_time, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        mTvContent.setText(spb);
    }

}
