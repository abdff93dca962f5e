/*
 * One request entry between two users. It holds their ids and logos, the attendee and exhibitor
 * names, the reason and remark, a status, and review details: reviewer, time and mark.
 */
package com.zenvatia.sdk.bean;

public class RequestListRes {

    public long request_id;
    public long from;
    public long to;
    public String attendee_name;
    public String attendee_company;
    public String attendee_title;
    public String exhibitor_name;
    public String from_logo;
    public String to_logo;
    public String request_reason;
    public int status;
    public String request_time;
    public long reviewed_by;
    public String review_time;
    public String review_mark;
    public String request_remark;

    public boolean is_sent;
}
