/*
 * Response whose result field is a list of RequestListRes entries.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

import java.util.ArrayList;

public class GetRequestList extends GMICResponse {
    public ArrayList<RequestListRes> result;

}
