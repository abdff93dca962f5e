/*
 * A GMICRequest subclass whose result holds a RigisterInfo.
 */
package com.zenvatia.main.found.data;

import com.zenvatia.sdk.base.GMICRequest;

public class CheckRegistResponse extends GMICRequest {
    public RigisterInfo result;
}
