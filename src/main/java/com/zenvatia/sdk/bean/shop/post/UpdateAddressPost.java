/*
 * Extends the address response bean with a user ID and access token, so one object carries the
 * address fields and the credentials.
 */
package com.zenvatia.sdk.bean.shop.post;

import com.zenvatia.sdk.bean.shop.AddressListRes;

public class UpdateAddressPost extends AddressListRes {
	public long user_id;
	public String access_token;

}
