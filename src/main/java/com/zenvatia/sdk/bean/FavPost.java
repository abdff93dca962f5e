/*
 * Request body naming a favorite_profile and a favorite_type for a user and token.
 */
package com.zenvatia.sdk.bean;

public class FavPost {

    public long user_id;
    public String access_token;
    public long favorite_profile;
    public String favorite_type;
}
