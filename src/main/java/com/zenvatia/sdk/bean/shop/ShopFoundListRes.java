/*
 * Shop listing result that keeps ticket entries and product entries in two separate lists.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class ShopFoundListRes {


    public ArrayList<ShopTickets> tickets;
    public ArrayList<ShopProducts> products;
}
