/*
 * Request fields holding the GlobalConst id, an access token and a filter string.
 */
package com.zenvatia.main.message.data;

import com.zenvatia.sdk.consts.GlobalConst;

public class SearchUserPost {
	public int gmic_id = GlobalConst.DATA_GMIC_ID;
	public String access_token;
	public String filter;
}
