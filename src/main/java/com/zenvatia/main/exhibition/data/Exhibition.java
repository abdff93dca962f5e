/*
 * Response that carries the list of exhibitor records returned by a request.
 */
package com.zenvatia.main.exhibition.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class Exhibition extends GMICRequest {
    public List<ExhibitionInfo> ExhibitorList;
}
