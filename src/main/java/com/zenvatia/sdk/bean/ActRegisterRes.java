/*
 * Response whose result carries the register_id from an event registration.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class ActRegisterRes extends GMICResponse {
    public ResultRegisterInfo result;
}
