/*
 * Request body with credentials, an order number and a long event_order.
 */
package com.zenvatia.sdk.bean.shop.post;

public class OrderDetailPost extends BasePost {
	public String order_no;
	public long event_order;

}
