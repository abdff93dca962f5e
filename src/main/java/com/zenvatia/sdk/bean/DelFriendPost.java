package com.zenvatia.sdk.bean;

public class DelFriendPost extends PostBase {

    /**
     * Same fixed app_id of 2 as AddFriendPost; to_user picks the other user.
     */
    public int app_id = 2;

    public long to_user;
}
