/*
 * Topic detail query by user_id and topic_id; unlike PostBase subclasses, it has no access_token
 * field.
 */
package com.zenvatia.sdk.bean;

public class PostTopicDetail {

    public long user_id;
    public long topic_id;

}
