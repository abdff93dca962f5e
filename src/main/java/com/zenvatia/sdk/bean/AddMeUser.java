/*
 * Holds a user id, an integer type and a reason string.
 */
package com.zenvatia.sdk.bean;

public class AddMeUser {
    public long userId;
    public int type;
    public String reason;

}
