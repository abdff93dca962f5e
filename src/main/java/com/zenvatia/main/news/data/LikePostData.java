/*
 * Request body to like or unlike a post for a user.
 */
package com.zenvatia.main.news.data;

public class LikePostData {
	
	public String AccessToken;
	
	public long BlogId;
	
	public long UserId;
	
	public boolean IsLike;

}
