package com.zenvatia.sdk.bean;

public class GetMyFriendsPost extends PostBase{

    /**
     * Same fixed app_id of 2 as the other friend requests.
     */
    public int app_id = 2;
    public String culture;
}
