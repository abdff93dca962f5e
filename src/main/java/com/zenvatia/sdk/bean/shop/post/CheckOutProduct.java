/*
 * Plain holder of a product ID, quantity and integer type, without any credentials.
 */
package com.zenvatia.sdk.bean.shop.post;

public class CheckOutProduct {
	public long product_id;
	public long quantity;
	public int type;

}
