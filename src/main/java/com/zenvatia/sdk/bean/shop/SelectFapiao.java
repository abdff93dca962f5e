/*
 * Invoice selection state, Serializable. The int constants TYPE_PERSONAL and TYPE_COMPANY suit
 * type_invoice, while type is a separate string.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;

public class SelectFapiao implements Serializable {

    public static final int TYPE_PERSONAL = 1;
    public static final int TYPE_COMPANY = 2;
    public boolean isNeedFapiao;
    public String title;
    public String category;
    public String type;
    public int type_invoice;
}
