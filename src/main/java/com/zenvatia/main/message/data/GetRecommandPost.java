/*
 * Request fields holding the GlobalConst id, an access token and a count.
 */
package com.zenvatia.main.message.data;

import com.zenvatia.sdk.consts.GlobalConst;

public class GetRecommandPost {
	public int GmicId = GlobalConst.DATA_GMIC_ID;
	public String AccessToken;
	public int Count;
}
