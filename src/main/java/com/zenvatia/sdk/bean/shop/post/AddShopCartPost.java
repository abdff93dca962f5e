/*
 * Request body for adding a product to the cart, with credentials and quantity.
 */
package com.zenvatia.sdk.bean.shop.post;

public class AddShopCartPost {
	public long user_id;
	public String access_token;
	public long product_id;
	public long quantity;
}
