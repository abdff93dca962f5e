/*
 * Response wrapper whose result is a list of saved addresses as AddressListRes entries.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

import java.util.ArrayList;

public class AddressListBean extends GMICResponse {

    public ArrayList<AddressListRes> result;
}
