/*
 * Lists a speaker's schedule items, using one row layout for each SKSchedules entry that shows its
 * topic, address and time range. Row taps are wired through setItemClick, inherited from
 * GMICAdapter.
 */
package com.zenvatia.main.speaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.speaker.data.SKSchedules;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.TimeUtil;

/**
 * 演讲专家活动 Adapter
 */
public class SpeakerConfAdapter extends GMICAdapter<SpeakerConfAdapter.SpeakerConfHolder, SKSchedules> implements View.OnClickListener {

    public SpeakerConfAdapter(Context context) {
        super(context);
    }

    @Override
    public SpeakerConfHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, because the list has only one kind of row.
        View view = mInflater.inflate(R.layout.lst_item_speaker_conf, parent, false);
        SpeakerConfHolder holder = new SpeakerConfHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SpeakerConfHolder holder, int position) {
        SKSchedules conInfo = getItem(position);
        // A null item leaves the holder's previous text and click binding in place.
        if (conInfo != null) {
            setItemClick(holder.itemView, position);
            holder.mTVName.setText(conInfo.getTpoic());
            holder.mTVAddress.setText(conInfo.address);
            // Both times are formatted by TimeUtil.parseTimeNormal with true and joined as "begin
            // — end".
            holder.mTVTime.setText(TimeUtil.parseTimeNormal(conInfo.begin_time, true)
                    + " — " + TimeUtil.parseTimeNormal(conInfo.end_time, true));
        }
    }

    public class SpeakerConfHolder extends RecyclerView.ViewHolder {
        public TextView mTVName;
        public TextView mTVAddress;
        public TextView mTVTime;

        /**
         * The holder caches its three text views so binds avoid repeated findViewById calls.
         */
        public SpeakerConfHolder(View view) {
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVAddress = (TextView) view.findViewById(R.id.tv_address);
            mTVTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
