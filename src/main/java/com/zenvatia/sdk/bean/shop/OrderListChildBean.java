/*
 * Sub-order summary whose Details list holds Ticket items; OrderListRes uses this type for both
 * suborders and event_orders.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class OrderListChildBean {

    public long order_id;
    public String order_no;
    public String event_name;
    public long credits;
    public ArrayList<Ticket> Details;

}
