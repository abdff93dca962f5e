/*
 * Event order summary shaped like OrderListChildBean, except that its Details list holds
 * OrderProduct items instead of Ticket items.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class OrderListEventBean {

    public long order_id;
    public long credits;

    public String order_no;
    public String event_name;
    public ArrayList<OrderProduct> Details;

}
