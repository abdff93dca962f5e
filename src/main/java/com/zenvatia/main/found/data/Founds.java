/*
 * A GMICRequest subclass whose result is the list of FoundItem entries.
 */
package com.zenvatia.main.found.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class Founds extends GMICRequest {
    public List<FoundItem> result;
}
