/*
 * Response wrapper whose result is the cart as a ShopCartListRes.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

public class ShopCartListResp extends GMICResponse {

    public ShopCartListRes result;
}
