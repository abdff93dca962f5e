/*
 * One favourite entry with its key, its type as a string and its details as a raw string.
 */
package com.zenvatia.sdk.bean.fav;

public class MyFavData {

    public String details;
    public long favorite_key;
    public String favorite_type;
}
