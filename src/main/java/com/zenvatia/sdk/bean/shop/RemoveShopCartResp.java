/*
 * Response wrapper whose result is the cart state as a RemoveShopCartRes.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

public class RemoveShopCartResp extends GMICResponse {
    public RemoveShopCartRes result;

}
