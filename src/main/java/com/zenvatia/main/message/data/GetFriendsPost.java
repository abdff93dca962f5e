/*
 * Request fields holding the GlobalConst id, an access token and a list of user ids.
 */
package com.zenvatia.main.message.data;

import com.zenvatia.sdk.consts.GlobalConst;

import java.util.List;

public class GetFriendsPost {
	public int gmic_id = GlobalConst.DATA_GMIC_ID;
	public String access_token;
	public List<Long> id_list;
}
