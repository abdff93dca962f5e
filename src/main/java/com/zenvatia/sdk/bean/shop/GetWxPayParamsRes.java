/*
 * Payment request parameters plus a code_url; timestamp is also kept as a string, so no number is
 * parsed here.
 */
package com.zenvatia.sdk.bean.shop;

public class GetWxPayParamsRes {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String wx_package;
    public String sign;
    public String code_url;
}
