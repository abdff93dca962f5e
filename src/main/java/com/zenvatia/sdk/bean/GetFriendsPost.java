/*
 * Query body listing user ids in id_list; gmic_id defaults to GlobalConst.DATA_GMIC_ID.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.consts.GlobalConst;

import java.util.List;

public class GetFriendsPost {
    public String access_token;
    public int gmic_id = GlobalConst.DATA_GMIC_ID;
    public List<Long> id_list;
}
