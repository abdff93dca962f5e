/*
 * Body for publishing a post: text, link and picture data, in the default event category.
 */
package com.zenvatia.main.news.data;

import com.zenvatia.sdk.consts.GlobalConst;

public class NewsPostData {
	
	public String AccessToken;
	
	public long UserId;
	
	public String BlogContent;
	
	public String NewsLink;
	
	public String PictureBytes;
	
	public int EventCategoryId = GlobalConst.DATA_GMIC_ID;

}
