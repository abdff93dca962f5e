/*
 * Request data for a conference a speaker takes part in. It holds name and topic pairs in two
 * languages but no getter that picks between them.
 */
package com.zenvatia.main.conference.data;

import com.zenvatia.sdk.base.GMICRequest;

public class SpeakerConference extends GMICRequest {

	public long id;
	public String name;
	public String name_en;
	public String topic;
	public String topic_en;
	public String begin_time;
	public String end_time;
	
}
