/*
 * Product detail that extends ShopProducts with attribute name and content pairs, related products
 * in product_group, and its own specification and details text.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetailRes extends ShopProducts implements Serializable {

    public ArrayList<ShopDetailAtrributes> atrributes;
    public ArrayList<ShopDetailProductGroup> product_group;

    /**
     * 规格
     */
    public String specification;
    /**
     * 产品描述
     */
    public String details;
}
