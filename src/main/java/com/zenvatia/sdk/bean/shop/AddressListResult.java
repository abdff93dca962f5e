/*
 * Short address holder with only address, mobile and name; it is not related by type to
 * AddressListRes.
 */
package com.zenvatia.sdk.bean.shop;

public class AddressListResult {

    public String address;
    public String mobile;
    public String name;
}
