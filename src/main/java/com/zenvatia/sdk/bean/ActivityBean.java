/*
 * Response whose result holds a page of events and their total count.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class ActivityBean extends GMICResponse {

    public ResultBean result;


}
