/*
 * Holds the favorite_id returned in an AddFavRes result.
 */
package com.zenvatia.sdk.bean;

public class AddFavReslutInfo {

    public long favorite_id;
}
