/*
 * Response whose result field holds a single TopicComment object.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class TopicCommentResp extends GMICResponse {
    public TopicComment result;
}
