/*
 * Friend request body. app_id starts at GlobalConst.GET_FRIEND_APP_ID, and user_id and
 * access_token come from PostBase.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.consts.GlobalConst;

public class AddFriendPost extends PostBase {

    public int app_id = GlobalConst.GET_FRIEND_APP_ID;
    public long from_user;
    public int source;
    public long to_user;
    public String attach_str;
}
