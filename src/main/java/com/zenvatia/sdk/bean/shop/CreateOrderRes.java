/*
 * Result of order creation with order number and total, plus an understock flag and the products
 * that are short, listed as strings.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class CreateOrderRes {

    public boolean understock;
    public double total_amount;
    public String order_no;

    public ArrayList<String> understock_products;
}
