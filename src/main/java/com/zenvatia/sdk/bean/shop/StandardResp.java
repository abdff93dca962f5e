/*
 * Response wrapper whose result is an untyped Object, so callers must cast or inspect it.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

public class StandardResp extends GMICResponse {

    public Object result;
}
