/*
 * Holds one agenda entry of a SectionTopic with its times, address and speakers. Unlike the other
 * data classes, its getters read only the default fields.
 */
package com.zenvatia.main.conference.data;

import java.io.Serializable;
import java.util.List;

public class Schedule implements Serializable {

	/**
	 * ConferenceDetailAdapter treats an agenda_id of -155 as a topic header row.
	 */
	public long agenda_id;
	public String topic;
	public String topic_en;
	public String begin_time;
	public String end_time;
	public String description;
	public String description_en;
	public String address;
	public List<AgendaSK> speakers;

	/**
	 * Returns topic regardless of language; topic_en is never consulted.
	 */
	public String getTpoic(){
		return topic;
	}

	public String getDescription() {
		return description;
	}

}
