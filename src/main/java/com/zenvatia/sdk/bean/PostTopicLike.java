/*
 * Like or unlike body for topic_id; is_like chooses which of the two.
 */
package com.zenvatia.sdk.bean;

public class PostTopicLike extends PostBase {

    public long topic_id;
    public boolean is_like;

}
