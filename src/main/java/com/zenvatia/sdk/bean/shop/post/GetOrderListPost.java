/*
 * Request body with credentials plus long start and count values.
 */
package com.zenvatia.sdk.bean.shop.post;

public class GetOrderListPost extends BasePost {
	public long start;
	public long count;

}
