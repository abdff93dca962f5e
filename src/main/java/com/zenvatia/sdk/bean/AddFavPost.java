/*
 * Request body for adding a favourite: key, type, details and an ignore_token flag.
 */
package com.zenvatia.sdk.bean;

public class AddFavPost {

    public long user_id;
    public String access_token;
    public long favorite_key;
    public String favorite_type;
    public String details;
    public boolean ignore_token;
}
