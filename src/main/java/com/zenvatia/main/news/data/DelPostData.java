/*
 * Request body naming the post to delete, with an access token.
 */
package com.zenvatia.main.news.data;

public class DelPostData {
	
	public String AccessToken;
	
	public long BlogId;

}
