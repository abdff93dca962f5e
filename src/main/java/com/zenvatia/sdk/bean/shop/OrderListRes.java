/*
 * One order in an order list, with status, payment method, totals and nested lists of sub-orders
 * and products.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class OrderListRes {

    /**
     * Named status codes 0, 1, 99 and 100; nothing in this class limits order_status to these
     * values.
     */
    public static final int STATUS_PAY_CANCEL = 0;
    public static final int STATUS_UNPAY = 1;
    public static final int STATUS_PAY_YET = 100;

    public static final int STATUS_PAY_FAILED = 99;

    public long order_id;
    public boolean been_split;
    public String created_time;
    public int order_status;
    public String payment_method;
    public double total_amount;
    public long credits;
    public String order_no;
    public ArrayList<OrderListChildBean> suborders;
    public ArrayList<OrderProduct> Details;

    /**
     * Holds the same element type as suborders, so both lists are read the same way.
     */
    public ArrayList<OrderListChildBean> event_orders;
}
