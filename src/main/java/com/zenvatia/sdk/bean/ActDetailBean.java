/*
 * Response wrapper that adds a creator id and an ActDetailResBean result to GMICResponse.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class ActDetailBean extends GMICResponse {

    public long create_by;
    public ActDetailResBean result;

}
