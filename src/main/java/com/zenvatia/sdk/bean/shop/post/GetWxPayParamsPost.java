/*
 * Credentials plus an order number, declared directly instead of inheriting BasePost.
 */
package com.zenvatia.sdk.bean.shop.post;

public class GetWxPayParamsPost {
	public String access_token;
	public long user_id;
	public String order_no;

}
