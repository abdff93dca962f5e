/*
 * Response wrapper whose result is the CreateOrderRes returned after order creation.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

public class CreateOrderBean extends GMICResponse {

    public CreateOrderRes result;


}
