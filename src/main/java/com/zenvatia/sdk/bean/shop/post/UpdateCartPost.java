/*
 * Request body with credentials, a product ID, a quantity and an integer type.
 */
package com.zenvatia.sdk.bean.shop.post;

public class UpdateCartPost extends BasePost {
	public long quantity;
	public int type;
	public long product_id;

}
