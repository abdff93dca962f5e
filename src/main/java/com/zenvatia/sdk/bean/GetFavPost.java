/*
 * Query body selecting a user's favourites of one type, with an isEn flag.
 */
package com.zenvatia.sdk.bean;

public class GetFavPost {

    public String FavoriteType;
    public long UserId;
    public boolean isEn;
}
