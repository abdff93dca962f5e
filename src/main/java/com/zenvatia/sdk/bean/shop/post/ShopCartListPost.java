/*
 * Request body declaring a user ID and access token directly, without extending BasePost.
 */
package com.zenvatia.sdk.bean.shop.post;

public class ShopCartListPost {
	public long user_id;
	public String access_token;

}
