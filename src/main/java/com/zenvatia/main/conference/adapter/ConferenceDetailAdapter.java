/*
 * Renders a Schedule list with two row kinds: a topic header for items whose agenda_id equals
 * TYPE_TOPIC, and a schedule row for the rest. getItemViewType decides the kind,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back by that same kind. Schedule rows show the topic, the begin date and time, and up to
 * five speaker views. Clicks on a root_view are forwarded as the view's Integer tag to
 * itemClickListener.
 */
package com.zenvatia.main.conference.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.conference.data.AgendaSK;
import com.zenvatia.main.conference.data.Schedule;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.sdk.view.SpeakerInfoView;

import java.util.ArrayList;

public class ConferenceDetailAdapter extends GMICAdapter<RecyclerView.ViewHolder, Schedule> { 
	/**
	 * -155 doubles as a sentinel agenda_id: a Schedule carrying it is drawn as a header rather
	 * than as a schedule.
	 */
	public final int TYPE_TOPIC = -155;
	public final int TYPE_SCHEDULE = -154;
	public ConferenceDetailAdapter(Context context) {
		super(context);
	} 

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Schedule confInfo = getItem(position);
		if(confInfo != null){
			// Each cast is valid only because onCreateViewHolder built the holder for the type
			// returned here.
			switch (getItemViewType(position)){
				case TYPE_TOPIC:
					TopicHolder viewHolder = (TopicHolder)holder;
					viewHolder.mTVTopic.setText(confInfo.getTpoic());
					break;
				default:
					ConfHolder cHolder = (ConfHolder)holder;
					cHolder.mTVConfName.setText(confInfo.getTpoic());
					cHolder.mTVSummitDate.setText(TimeUtil.getTimeOrDate(confInfo.begin_time, true));
					cHolder.mTVSummitTime.setText(TimeUtil.getTimeOrDate(confInfo.begin_time, false));
					// All five speaker slots are hidden first so that slots filled by a previous
					// bind disappear.
					int skCount = cHolder.mListSpeaker.size();
					for(int i = 0; i < skCount; i++){
						cHolder.mListSpeaker.get(i).setVisibility(View.GONE);
					}

					if(confInfo.speakers != null){
						// Extra speakers are dropped: 7 speakers with 5 views show the first 5.
						int showSize = Math.min(confInfo.speakers.size(), skCount);
						for(int i = 0; i < showSize; i++){
							AgendaSK skInfo = confInfo.speakers.get(i);
							// A negative id hides that slot, but later speakers keep their own
							// index. With ids [3, -1, 8], slots 1 and 3 are shown.
							if(skInfo.id < 0){
								cHolder.mListSpeaker.get(i).setVisibility(View.GONE);
							}else{
								cHolder.mListSpeaker.get(i).setVisibility(View.VISIBLE);
								cHolder.mListSpeaker.get(i).setInfo(skInfo.photo_url, skInfo.getName(), skInfo.getTitle(), skInfo.getCompany());
							}
						}
					}

					setItemClick(holder.itemView, position);
					break;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if(viewType == TYPE_TOPIC){
			View view = mInflater.inflate(R.layout.lst_item_conf_topic, parent, false);
			holder = new TopicHolder(view);
		}else{
			View view = mInflater.inflate(R.layout.lst_item_conf_detail, parent, false);
			holder = new ConfHolder(view);
		}
		return holder;
	}

	/**
	 * The tag is cast to Integer, so any root_view clicked must carry an Integer tag; clicks from
	 * other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_view:
			if(itemClickListener != null){
				itemClickListener.onGMItemClick((Integer)v.getTag());
			}
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? TYPE_TOPIC : TYPE_SCHEDULE;
	}

	// A schedule whose agenda_id equals TYPE_TOPIC marks a topic header row
	private boolean isHeader(int position){
		Schedule info = getItem(position);
		return info != null && info.agenda_id == TYPE_TOPIC;
	}

	public class ConfHolder extends RecyclerView.ViewHolder{
		public TextView mTVConfName, mTVSummitDate, mTVSummitTime;
		public ArrayList<SpeakerInfoView> mListSpeaker;

		public ConfHolder(View view){
			super(view);
			mTVConfName = (TextView)view.findViewById(R.id.tv_conf_name);
			mTVSummitDate = (TextView)view.findViewById(R.id.tv_summit_date);
			mTVSummitTime = (TextView)view.findViewById(R.id.tv_summit_time);
			if(mListSpeaker == null) mListSpeaker = new ArrayList<>();
			// The order of adds ties list index 0 to 4 to view_speaker_1 through view_speaker_5.
			mListSpeaker.add((SpeakerInfoView)view.findViewById(R.id.view_speaker_1));
			mListSpeaker.add((SpeakerInfoView)view.findViewById(R.id.view_speaker_2));
			mListSpeaker.add((SpeakerInfoView)view.findViewById(R.id.view_speaker_3));
			mListSpeaker.add((SpeakerInfoView)view.findViewById(R.id.view_speaker_4));
			mListSpeaker.add((SpeakerInfoView)view.findViewById(R.id.view_speaker_5));
		}
	}

	public class TopicHolder extends RecyclerView.ViewHolder{
		public TextView mTVTopic;
		public TopicHolder(View v) {
			super(v);
			mTVTopic = (TextView)v.findViewById(R.id.tv_name);
		}
	}
}
