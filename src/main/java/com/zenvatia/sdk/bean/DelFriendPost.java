/*
 * Friend deletion body naming to_user; app_id defaults to GlobalConst.GET_FRIEND_APP_ID.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.consts.GlobalConst;

public class DelFriendPost extends PostBase {

    public int app_id = GlobalConst.GET_FRIEND_APP_ID;

    public long to_user;
}
