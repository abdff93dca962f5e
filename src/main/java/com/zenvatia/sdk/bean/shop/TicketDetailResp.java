/*
 * Response wrapper whose result is a single ShopTickets ticket entry.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

public class TicketDetailResp extends GMICResponse{

    public ShopTickets result;
}
