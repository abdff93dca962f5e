/*
 * Review body that accepts or refuses the request named by request_id, with a remark string and
 * the status constants it uses.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.bean.shop.post.BasePost;

public class ReviewRequestPost extends BasePost {

    public long request_id;
    public int status;      // 2：接受请求  3：拒绝请求
    public String remark;
    public static final int CODE_ACCEPT_YET = 407;

    public static final int STATUS_ACCEPT = 2;
    public static final int STATUS_REFUSE = 3;
}
