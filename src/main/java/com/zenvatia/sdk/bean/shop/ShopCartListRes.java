/*
 * Cart contents with the cart id, its user_id, its status and its detail lines.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class ShopCartListRes {
    public int status;
    public long id;
    public ArrayList<ShopCartListDetail> details;
    public long user_id;
}
