/*
 * One product attribute, held as a Serializable name and content text pair.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;

public class ShopDetailAtrributes implements Serializable {
     public String name;
     public String content;

}
