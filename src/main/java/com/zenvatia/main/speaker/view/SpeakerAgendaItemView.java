/*
 * Renders one SKSchedules entry as a row showing its topic, its address and a begin–end time
 * range, and hides the divider under the last row. createView must run before bindData, because it
 * inflates the layout and caches the views that bindData writes to.
 */
package com.zenvatia.main.speaker.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.view.BaseItemView;
import com.zenvatia.main.speaker.data.SKSchedules;
import com.zenvatia.sdk.utils.TimeUtil;

public class SpeakerAgendaItemView extends BaseItemView<SKSchedules> {

    private TextView mTvTitle;
    private TextView mTvLocation;
    private TextView mTvTime;

    private View mLine;

    public SpeakerAgendaItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createView(Context context){
        // attachToRoot is false, so the view is only returned here and is not added to this
        // container.
        View view = mInflater.inflate(R.layout.view_speaker_agenda, this, false);

        mTvTitle = (TextView) view.findViewById(R.id.tv_agenda_title);
        mTvLocation = (TextView) view.findViewById(R.id.tv_agenda_location);
        mTvTime = (TextView) view.findViewById(R.id.tv_agenda_time);

        mLine = view.findViewById(R.id.line);
        
        return view;
    }
    
    @Override
    public void bindData(SKSchedules data, boolean isLast, int position){
        // With null data nothing is set, so the row keeps whatever it showed before.
        if(data != null) {
            mTvTitle.setText(data.getTpoic());
            mTvLocation.setText(data.address);
            mTvTime.setText(TimeUtil.parseTimeNormal(data.begin_time, true) + " — " + TimeUtil.parseTimeNormal(data.end_time, true));

            // Divider visibility is set in both branches because the same row can be bound again
            // with a different isLast.
            if(isLast){
                mLine.setVisibility(View.GONE);
            }else{
                mLine.setVisibility(View.VISIBLE);
            }
        }
    }

}
