/*
 * Response whose result is a TopicList holding the topics.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class TopicResp extends GMICResponse {
    public TopicList result;
}
