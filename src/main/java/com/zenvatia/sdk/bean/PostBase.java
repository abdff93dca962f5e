/*
 * Base for request bodies, giving user_id and access_token to each subclass.
 */
package com.zenvatia.sdk.bean;

public class PostBase {

    public long user_id;
    public String access_token;

}
