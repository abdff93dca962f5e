/*
 * Checkout summary with amounts for goods, tickets and shipping, flags for which kinds of item are
 * present, and lists of addresses, invoices and products. Nothing here ties total_amount or amount
 * to the other sums.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckOutRes implements Serializable {

    public double total_amount;
    public double goods_amount;
    public boolean has_goods;
    public boolean has_tickets;
    public double shipping_fee;
    public double tickets_amount;
    public ArrayList<AddressListRes> shipping_options;
    public ArrayList<FaPiaoListRes> invoice_opitons;
    public ArrayList<CheckOutProductRes> products;
    /**
     * 总金额
     */
    public double amount;
}
