/*
 * Response whose result field holds one detailed Topic object.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class TopicDetailResp extends GMICResponse {
    public Topic result;
}
