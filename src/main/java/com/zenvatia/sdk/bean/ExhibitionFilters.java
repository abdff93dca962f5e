/*
 * Wraps a list of ExhibitionCategory entries in a field named List.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class ExhibitionFilters extends GMICRequest {
    public List<ExhibitionCategory> List;
}
