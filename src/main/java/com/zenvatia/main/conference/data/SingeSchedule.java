/*
 * Holds a parsed server answer whose result wraps the schedule list. getResult creates an empty
 * result on first access when parsing left it null, so callers can reach agendas without checking
 * result.
 */
package com.zenvatia.main.conference.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of GET_SCHEDUAL_BY_ID: the schedules asked for, under result.agendas.
 */
public class SingeSchedule extends GMICRequest {

	private ScheduleResult result;

	public ScheduleResult getResult(){
		if(result == null){
			result = new ScheduleResult();
		}
		return result;
	}

	public static class ScheduleResult implements Serializable{
		/**
		 * Can still be null; only the wrapper is created on demand.
		 */
		public List<Schedule> agendas;
	}
}
