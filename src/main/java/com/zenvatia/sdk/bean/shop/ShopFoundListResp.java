/*
 * Response wrapper whose result is the listing as a ShopFoundListRes.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

public class ShopFoundListResp extends GMICResponse {


    public ShopFoundListRes result;
}
