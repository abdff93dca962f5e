/*
 * Request data for one conference detail: name, times, address, topic, introduction and its
 * SpeakerSub list, with no behaviour beyond GMICRequest.
 */
package com.zenvatia.main.conference.data;

import com.zenvatia.main.speaker.data.SpeakerSub;
import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class ConferenceDetail extends GMICRequest{

	public long conID;
	public String conName;
	public String beginTime;
	public String endTime;
	public String address;
	public String topic;	
	public String introduce;
	public List<SpeakerSub> speakerList;
}
