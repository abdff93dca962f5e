/*
 * Delete-comment body that adds comment_id to the inherited user id and token.
 */
package com.zenvatia.sdk.bean;

public class PostDelComment extends PostBase {
    public long comment_id;

}
