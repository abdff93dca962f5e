/*
 * Holds a user id and an integer type as public fields.
 */
package com.zenvatia.sdk.bean;

public class AcceptMeUser {
    public long userId;
    public int type;
}
