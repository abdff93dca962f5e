/*
 * Attendee payload for order creation; Attendees.getAtt builds it and fills ticket_id from a
 * product id.
 */
package com.zenvatia.sdk.bean.shop;

public class CreateOrderAtt {

    public long ticket_id;
    public String name;
    public String email;
    public String cellphone;
    public String avatar;
    public String company;
    public String title;
}
