/*
 * Request body pairing the inherited credentials with a gmic_id and an integer status.
 */
package com.zenvatia.sdk.bean.shop.post;

public class AttendeesListPost extends BasePost {
	public long gmic_id;
	public int status;

}
