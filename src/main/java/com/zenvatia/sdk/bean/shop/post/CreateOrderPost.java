/*
 * Request body assembling an order: credentials, a shipping way and address, invoice data paired
 * with the need_fapiao flag, a remark, products and attendees. It reuses the shop response beans
 * for each nested part.
 */
package com.zenvatia.sdk.bean.shop.post;

import com.zenvatia.sdk.bean.shop.AddressListRes;
import com.zenvatia.sdk.bean.shop.CheckOutProductRes;
import com.zenvatia.sdk.bean.shop.CreateOrderAtt;
import com.zenvatia.sdk.bean.shop.FaPiaoListRes;

import java.util.ArrayList;

public class CreateOrderPost extends BasePost {
	public boolean need_fapiao;
	public int shipping_way;
	public FaPiaoListRes fapiao_info;
	public AddressListRes shipping_info;
	public String remark;
	public ArrayList<CheckOutProductRes> products;
	public ArrayList<CreateOrderAtt> attendees;

}
