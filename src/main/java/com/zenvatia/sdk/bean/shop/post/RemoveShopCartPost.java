/*
 * Request body carrying the inherited credentials and a list of cart entries to send.
 */
package com.zenvatia.sdk.bean.shop.post;

import com.zenvatia.sdk.bean.shop.ShopCartListDetail;

import java.util.ArrayList;

/**
 * 删除购物车接口Post
 */
public class RemoveShopCartPost extends BasePost {
	public ArrayList<ShopCartListDetail> products;

}
