/*
 * Request body carrying the inherited credentials and an order number.
 */
package com.zenvatia.sdk.bean.shop.post;

public class CheckPaymentStatePost extends BasePost {
	public String order_no;

}
