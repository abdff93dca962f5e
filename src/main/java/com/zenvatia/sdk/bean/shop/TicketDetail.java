/*
 * The tickets and attendees for one event within an order; OrderDetailRes.event_orders is a list
 * of these.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class TicketDetail {

        public long order_id;
    public String order_no;
    public long event_id;
    public String event_name;
    public ArrayList<Ticket> tickets;
    public ArrayList<Attendees> attendees;
}
