/*
 * Shared base for request bodies: an access token and user ID that subclasses inherit.
 */
package com.zenvatia.sdk.bean.shop.post;

public class BasePost {
	public String access_token;
	public long user_id;
}
