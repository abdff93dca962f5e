/*
 * Delete-topic body that adds topic_id to the inherited user id and token.
 */
package com.zenvatia.sdk.bean;

public class PostDelTopic extends PostBase {

    public long topic_id;

}
