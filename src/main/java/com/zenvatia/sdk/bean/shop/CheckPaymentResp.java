/*
 * Response wrapper whose result is a single boolean payment check outcome.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

public class CheckPaymentResp extends GMICResponse {

    public boolean result;
}
