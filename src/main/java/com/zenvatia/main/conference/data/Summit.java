/*
 * Holds one summit with bilingual text, its contacts, venues, section topics and speaker photo
 * URLs. ConferenceAdapter reads the name, venues, times and speaker_photos from it. Each getter
 * returns the English field in English mode when that field is non-empty, and the default field
 * otherwise.
 */
package com.zenvatia.main.conference.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;
import java.util.List;

public class Summit implements Serializable{

	public long id;
	public long agenda_id;
	public String name;
	public String name_en;
	public String topic;
	public String topic_en;
	public String intro;
	public String intro_en;
	public String summary;
	/**
	 * abstract_en pairs with summary: getAbstract chooses between these two fields.
	 */
	public String abstract_en;
	public String thumbnail_url;
	public String begin_time;
	public String end_time;
	public String banner_url;
	public List<Contact> contacts;
	public List<Venues> venues;
	public List<SectionTopic> section_topics;
	public List<String> speaker_photos;
	
	public String getName(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(name_en)){
			return name_en;
		}
		// getName is the only getter here that turns a null default into an empty string; the
		// others can return null.
		return name == null ? "" : name;
	}
	
	public String getTopic(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(topic_en)){
			return topic_en;
		}
		return topic;
	}

	public String getAbstract(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(abstract_en)){
			return abstract_en;
		}
		return summary;
	}

	public String getIntr(){
		if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(intro_en)){
			return intro_en;
		}
		return intro;
	}
}
