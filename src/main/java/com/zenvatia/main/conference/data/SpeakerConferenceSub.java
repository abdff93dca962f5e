/*
 * Request data for a speaker's sub-conference: identifier, name, times and address.
 */
package com.zenvatia.main.conference.data;

import com.zenvatia.sdk.base.GMICRequest;

public class SpeakerConferenceSub extends GMICRequest {

	public long conID;
	public String conName;
	public String beginTime;
	public String endTime;
	public String address;
}
