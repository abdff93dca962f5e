/*
 * One related product in a group, linking a product id to its specification text.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;

public class ShopDetailProductGroup implements Serializable {

    public long product_id;
    public String specification;

}
