/*
 * Ticket line in an order with quantity, remaining count and price; it keeps ticket_id beside
 * product_id and ticket_name beside name.
 */
package com.zenvatia.sdk.bean.shop;

public class Ticket {

    public long ticket_id;
    public String ticket_name;
    public String img_url;
    public int quantity;
    public long remaining;
    public double price;
    public long product_id;
    /**
     * 商品类型
     */
    public int type;
    public String name;
}
