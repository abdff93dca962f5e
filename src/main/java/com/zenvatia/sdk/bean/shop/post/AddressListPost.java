/*
 * Request body carrying only the inherited user ID and access token.
 */
package com.zenvatia.sdk.bean.shop.post;

public class AddressListPost extends BasePost {

}
