/*
 * Cart state after a removal; it has the same fields as ShopCartListRes but is a separate type.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class RemoveShopCartRes {

    public int status;
    public long id;
    public ArrayList<ShopCartListDetail> details;
    public long user_id;

}
