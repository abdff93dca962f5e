/*
 * Invoice choice for a new order, with type, category and title all held as strings.
 */
package com.zenvatia.sdk.bean.shop;

public class CreateOrderFapiao {

    /**
     * 发票类型
     */
    public String type;
    public String category;
    public String title;
}
