/*
 * Wraps the topics list that a TopicResp result carries.
 */
package com.zenvatia.sdk.bean;

import java.util.List;

public class TopicList {

    public List<Topic> topics;
}
