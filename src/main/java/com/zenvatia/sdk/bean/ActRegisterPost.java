/*
 * Request body that registers a user for an event by user id, access token and event id, set
 * through the constructor or left at defaults.
 */
package com.zenvatia.sdk.bean;

public class ActRegisterPost {

    public long user_id;
    public String access_token;
    public long event_id;

    public ActRegisterPost(long user_id, String access_token, long event_id) {
        this.user_id = user_id;
        this.access_token =  access_token;
        this.event_id = event_id;
    }

    public ActRegisterPost() {
    }

}
