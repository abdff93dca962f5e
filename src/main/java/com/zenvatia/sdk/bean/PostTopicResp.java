/*
 * Response whose result is the Topic returned by a topic post.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class PostTopicResp extends GMICResponse {
    public Topic result;
}
