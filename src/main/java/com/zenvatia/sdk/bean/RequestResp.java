/*
 * Response carrying a RequestStatus result. CODE_ACCEPT 2 and CODE_REFUSE 3 share their values
 * with ReviewRequestPost's STATUS_ACCEPT and STATUS_REFUSE.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class RequestResp extends GMICResponse {
    public RequestStatus result;

    public static final int CODE_ACCEPT = 2;
    public static final int CODE_REFUSE = 3;
}
