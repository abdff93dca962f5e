/*
 * One product line in a checkout summary, with unit price, requested quantity and remaining stock;
 * nothing here compares quantity with stock_quantity.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;

public class CheckOutProductRes implements Serializable {

    public long product_id;
    public String name;
    public double price;
    public String img_url;
    public long stock_quantity;
    public long quantity;
    public String specification;
    /**
     * 商品类型
     */
    public int type;
}
