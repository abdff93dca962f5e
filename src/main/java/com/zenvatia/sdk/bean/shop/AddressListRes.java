/*
 * One saved address, Serializable so it can be passed whole; the same type fills
 * CheckOutRes.shipping_options and OrderDetailRes.shipping_option.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;

public class AddressListRes implements Serializable{

    public String id;
    public String address_alias_name;
    public String address;
    public String name;
    public String zip_code;
    public String email;
    public String mobile;
    public boolean is_default;
    public String region;

}
