/*
 * One saved invoice profile with title, recipient contact, tax and bank details. It is
 * Serializable and fills CheckOutRes.invoice_opitons and OrderDetailRes.invoice_option.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;

public class FaPiaoListRes implements Serializable {

    public long id;
    public String type;
    public String category;
    public String title;
    public String recipient;
    public String mobile;
    public String email;
    public String address;
    public String zip_code;
    public String vat_no;
    public String bank_info;
}
