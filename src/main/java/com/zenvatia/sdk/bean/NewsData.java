/*
 * Pairs an integer Count with the Blogs list of NewsInfo items.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class NewsData extends GMICRequest {
    /**
     * 新闻数量
     */
    public int Count;

    /**
     * 新闻信息
     */
    public List<NewsInfo> Blogs;
}
