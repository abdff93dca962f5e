/*
 * Holds one list item: a type code, 0 for product or 20 for ticket, together with a product or
 * ticket object.
 */
package com.zenvatia.main.found.shop.found.data;

import com.zenvatia.sdk.bean.shop.ShopProducts;
import com.zenvatia.sdk.bean.shop.ShopTickets;

/**
 * 说明：adapter data
 */

public class FoundListAdapterBean {
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_TICKET = 20;
    public int type;
    public ShopProducts product;
    public ShopTickets ticket;
}
