/*
 * Response whose result is left untyped as a plain Object.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class SendRequest extends GMICResponse {
    public Object result;

    public static int CODE_REPEAT = 502;
}
