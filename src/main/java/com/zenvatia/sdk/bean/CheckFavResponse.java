/*
 * Carries a boolean result for a favourite check together with an Id.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICRequest;

public class CheckFavResponse extends GMICRequest{
    public boolean result;
    public long Id;
}
