/*
 * Request body sending a list of cart entries along with the inherited credentials.
 */
package com.zenvatia.sdk.bean.shop.post;

import com.zenvatia.sdk.bean.shop.ShopCartListDetail;

import java.util.ArrayList;

public class CheckOutPost extends BasePost {
	public ArrayList<ShopCartListDetail> products;

}
