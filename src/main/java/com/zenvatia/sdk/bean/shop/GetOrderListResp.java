/*
 * Response wrapper whose result is a list of orders as OrderListRes entries.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

import java.util.ArrayList;

public class GetOrderListResp extends GMICResponse {


    public ArrayList<OrderListRes> result;
}
