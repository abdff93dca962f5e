/*
 * Response wrapper whose result holds the checkout summary as a CheckOutRes.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

public class CheckOutBean extends GMICResponse {

    public CheckOutRes result;

}
