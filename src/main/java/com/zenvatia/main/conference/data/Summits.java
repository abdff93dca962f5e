/*
 * Holds a parsed server answer whose result wraps the summit list. getResult creates an empty
 * result when parsing left none, so callers only need to null-check summits.
 */
package com.zenvatia.main.conference.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of GET_AGENDA_LIST and GET_AGENDA_BY_ID: the summits under result.summits.
 */
public class Summits extends GMICRequest {

	private SummitResult result;

	public SummitResult getResult(){
		if(result == null){
			result = new SummitResult();
		}
		return result;
	}

	public static class SummitResult implements Serializable{
		/**
		 * Can still be null even after getResult returns a wrapper.
		 */
		public List<Summit> summits;
	}
}
