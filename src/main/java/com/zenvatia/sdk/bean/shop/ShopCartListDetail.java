/*
 * One cart line with price, stock and quantity.
 */
package com.zenvatia.sdk.bean.shop;

public class ShopCartListDetail {
    public long product_id;
    public String name;
    public double price;
    public String main_img;
    public long stock_quantity;
    public long quantity;
    /**
     * specification : 规格
     */
    public String specification;
    /**
     * 商品类型
     */
    public int type;

    /**
     * Local selection and edit flags; both start false and are not among the product values of the
     * line.
     */
    public boolean isSelected = false;
    public boolean isEdit = false;

}
