/*
 * Top level of a conference request tree: the conference's own fields plus subList, whose
 * ConferenceSub entries each hold ConferenceDetail items.
 */
package com.zenvatia.main.conference.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class ConferenceInfo extends GMICRequest {

	public long conID;
	public String conName;
	public String beginTime;
	public String endTime;
	public String address;
	public String topic;
	public String banner;	
	public String introduce;
	public List<ConferenceSub> subList;
}
