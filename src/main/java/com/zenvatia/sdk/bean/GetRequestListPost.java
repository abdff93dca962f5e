/*
 * Query body for requests with gmic_id, which and status fields, plus long start and count values.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.bean.shop.post.BasePost;

public class GetRequestListPost extends BasePost{
    public int gmic_id;
    public int which;
    public int status;
    public long start;
    public long count;
}
