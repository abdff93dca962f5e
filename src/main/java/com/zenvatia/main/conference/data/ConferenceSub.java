/*
 * Middle level between ConferenceInfo and ConferenceDetail: a sub-conference's times, name, topic
 * and address, plus its detailList.
 */
package com.zenvatia.main.conference.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class ConferenceSub extends GMICRequest {

	public long conID;
	public String beginTime;
	public String endTime;
	public String conName;
	public String topic;
	public String address;
	public List<ConferenceDetail> detailList;
}
