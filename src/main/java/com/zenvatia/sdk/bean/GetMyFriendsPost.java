/*
 * Friends query that adds a culture string; app_id defaults to GlobalConst.GET_FRIEND_APP_ID.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.consts.GlobalConst;

public class GetMyFriendsPost extends PostBase{

    public int app_id = GlobalConst.GET_FRIEND_APP_ID;
    public String culture;
}
