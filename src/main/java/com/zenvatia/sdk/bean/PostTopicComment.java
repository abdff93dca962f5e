/*
 * Comment body on topic_id with content, an anonymity flag and an at user id.
 */
package com.zenvatia.sdk.bean;

public class PostTopicComment extends PostBase {

    public long topic_id;
    public String content;
    public boolean is_anonymous;
    public long at;

}
