/*
 * Binds each Summit item into a conference list row showing its name, its venue names, begin and
 * end date and time, and a row of speaker avatars. onCreateViewHolder inflates lst_item_conf and
 * ConfHolder looks up the child views once per inflated row. onBindViewHolder then fills those
 * views for a position and registers the item click through setItemClick. Holders are reused
 * across positions, so every bind overwrites each view, including the empty address text and the
 * reset avatar group.
 */
package com.zenvatia.main.conference.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.conference.data.Summit;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.sdk.view.SingleLineAvatar;

import java.util.List;

public class ConferenceAdapter extends GMICAdapter<ConferenceAdapter.ConfHolder, Summit>{

    public ConferenceAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ConfHolder holder, int position) {

        Summit confInfo = getItem(position);
        // A null item skips every setter, so a recycled holder keeps showing the previous row's
        // content.
        if(confInfo != null){
            holder.mTVConfName.setText(confInfo.getName());
            if (confInfo.venues != null && confInfo.venues.size() > 0) {

                // One to four venues are joined with " / ", so venues A, B and C give "A / B / C".
                // Five or more venues show only the first name.
                if (confInfo.venues.size() == 1)
                    holder.mTVConfAddress.setText(confInfo.venues.get(0).getName());
                else if (confInfo.venues.size() == 2)
                    holder.mTVConfAddress.setText(confInfo.venues.get(0).getName() + " / " + confInfo.venues.get(1).getName());
                else if (confInfo.venues.size() == 3)
                    holder.mTVConfAddress.setText(confInfo.venues.get(0).getName() + " / " + confInfo.venues.get(1).getName() + " / " + confInfo.venues.get(2).getName());
                else if (confInfo.venues.size() == 4)
                    holder.mTVConfAddress.setText(confInfo.venues.get(0).getName() + " / " + confInfo.venues.get(1).getName() + " / " + confInfo.venues.get(2).getName() + " / " + confInfo.venues.get(3).getName());
                else
                    holder.mTVConfAddress.setText(confInfo.venues.get(0).getName());
            } else {
                // The address is cleared explicitly because the holder may come from a row that
                // had venues.
                holder.mTVConfAddress.setText("");
            }
            // The same timestamp string is formatted twice: the date views pass true and the time
            // views pass false to pick TimeUtil's output.
            holder.mTVBeginDate.setText(TimeUtil.getTimeOrDate(confInfo.begin_time, true));
            holder.mTVBeginTime.setText(TimeUtil.getTimeOrDate(confInfo.begin_time, false));
            holder.mTVEndDate.setText(TimeUtil.getTimeOrDate(confInfo.end_time, true));
            holder.mTVEndTime.setText(TimeUtil.getTimeOrDate(confInfo.end_time, false));
            // This is called on every bind with the current position, since the holder may
            // previously have served another position.
            setItemClick(holder.itemView, position);

            addSpeakerAvatar(holder, confInfo.speaker_photos);
        }
    }

    /**
     * Shows at most as many photo URLs as the avatar group has child views. For example, 7 photos
     * and 5 children set 5 avatars. The divider mLine is visible only when at least one avatar is
     * set.
     */
    private void addSpeakerAvatar(ConfHolder holder, List<String> speakerList){
        if(speakerList == null){
            holder.mLine.setVisibility(View.GONE);
            holder.mGroupAvatar.resetView();
        }else{

            int viewSize = Math.min(speakerList.size(), holder.mGroupAvatar.getChildCount());
            // The group is reset before filling so slots past viewSize don't keep photos from an
            // earlier bind.
            holder.mGroupAvatar.resetView();
            if(viewSize > 0){
                holder.mLine.setVisibility(View.VISIBLE);
                for(int i = 0; i < viewSize; i++){
                    holder.mGroupAvatar.setAvatarView(i, speakerList.get(i));
                }
            }else{
                holder.mLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ConfHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_conf, parent, false);
        return new ConfHolder(view);
    }

    class ConfHolder extends RecyclerView.ViewHolder{

        TextView mTVConfName, mTVConfAddress, mTVBeginDate, mTVBeginTime, mTVEndDate, mTVEndTime;
        SingleLineAvatar mGroupAvatar;
        View mLine;

        ConfHolder(View view){
            super(view);
            mTVConfName = (TextView)view.findViewById(R.id.tv_conf_name);
            mTVConfAddress = (TextView)view.findViewById(R.id.tv_conf_address);
            mTVBeginDate = (TextView)view.findViewById(R.id.tv_begin_date);
            mTVBeginTime = (TextView)view.findViewById(R.id.tv_begin_time);
            mTVEndDate = (TextView)view.findViewById(R.id.tv_end_date);
            mTVEndTime = (TextView)view.findViewById(R.id.tv_end_time);
            mGroupAvatar = (SingleLineAvatar)view.findViewById(R.id.view_group_avatar);
            mLine = view.findViewById(R.id.view_line);
        }
    }
}
