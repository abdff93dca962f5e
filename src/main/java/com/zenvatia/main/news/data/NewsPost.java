/*
 * Paging request for posts from StartIndex, count items long, in the default event category.
 */
package com.zenvatia.main.news.data;

import com.zenvatia.sdk.consts.GlobalConst;

public class NewsPost {

	public String AccessToken = "YOUR_ACCESS_TOKEN";
	
	public long UserId;
	
	public long StartIndex;
	
	public int count;

	public int EventCategoryId = GlobalConst.DATA_GMIC_ID;
}
