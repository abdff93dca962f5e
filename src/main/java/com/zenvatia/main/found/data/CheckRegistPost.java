/*
 * Carries the access token, event id and user id for a registration check.
 */
package com.zenvatia.main.found.data;

public class CheckRegistPost {
    public String access_token;
    public long event_id;  //活动ID
    public long user_id;  //用户ID
}
