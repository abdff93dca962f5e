/*
 * Groups the Schedule entries under one section topic of a summit. getTpoic returns topic_en in
 * English mode when it is non-empty, and topic otherwise.
 */
package com.zenvatia.main.conference.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;
import java.util.List;

public class SectionTopic implements Serializable{

	public long section_topic_id;
	public long summit_id;
	public String topic;
	public String topic_en;
	public String begin_time;
	public String end_time;
	public List<Schedule> schedules;

	public String getTpoic(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(topic_en)){
			return topic_en;
		}
		return topic;
	}
}
