/*
 * Topic list query with gmic_id, source, paging start and count, a user id and type ids.
 */
package com.zenvatia.sdk.bean;

public class TopicListPost {

    public int gmic_id;
    public int source;
    public long start;
    public int count;
    public long user_id;
    public int[] type_ids;
    
}
