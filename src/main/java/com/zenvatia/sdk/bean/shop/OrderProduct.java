/*
 * One ordered product line. No line total is stored, so the total is price times quantity, for
 * example 12.5 times 2 gives 25.0.
 */
package com.zenvatia.sdk.bean.shop;

public class OrderProduct {

    public long product_id;
    public String name;
    public double price;
    public String img_url;
    public long quantity;
    public String specification;
    /**
     * 商品类型
     */
    public int type;

}
