/*
 * Binds favourited schedule entries into RecyclerView rows: onCreateViewHolder inflates the agenda
 * row layout and ConfHolder caches its three text views once, then onBindViewHolder fills them
 * from the item at each position.
 */
package com.zenvatia.main.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.conference.data.Schedule;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.TimeUtil;

public class FavAgendaAdapter extends GMICAdapter<FavAgendaAdapter.ConfHolder,Schedule> {

    public FavAgendaAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ConfHolder holder, int position) {
        Schedule confInfo = getItem(position);
        // A null item leaves the recycled holder's views as they were and skips setItemClick for
        // this position.
        if (confInfo != null) {
            holder.mTVConfName.setText(confInfo.getTpoic());
            holder.mTVConfAddress.setText(confInfo.address);
            // Both times go through TimeUtil.parseTimeNormal with the same flag and are joined by
            // a spaced em dash, giving text of the form "start — end".
            holder.mTVTime.setText(TimeUtil.parseTimeNormal(confInfo.begin_time, true) + " — " + TimeUtil.parseTimeNormal(confInfo.end_time, true));
            setItemClick(holder.itemView, position);
        }
    }

    @Override
    public ConfHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.view_speaker_agenda, parent, false);
        return new ConfHolder(view);
    }

    class ConfHolder extends RecyclerView.ViewHolder {
        TextView mTVConfName;
        TextView mTVConfAddress;
        TextView mTVTime;

        ConfHolder(View itemView) {
            super(itemView);
            // Lookups happen once per holder, so binds only set text and never search the view
            // tree.
            mTVConfName = (TextView) itemView.findViewById(R.id.tv_agenda_title);
            mTVConfAddress = (TextView) itemView.findViewById(R.id.tv_agenda_location);
            mTVTime = (TextView) itemView.findViewById(R.id.tv_agenda_time);
        }
    }
}
