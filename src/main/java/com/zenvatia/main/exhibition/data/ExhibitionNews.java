/*
 * Response that carries the list of news items returned by a request.
 */
package com.zenvatia.main.exhibition.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class ExhibitionNews extends GMICRequest {
    public List<ExhibitionNewsInfo> NewsList;
}
