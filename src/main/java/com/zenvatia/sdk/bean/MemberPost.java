/*
 * Request body carrying a user id, an access token and a target id.
 */
package com.zenvatia.sdk.bean;

public class MemberPost {

    public long user_id;
    public String access_token;
    public long id;

}
