/*
 * Request body sent to the user id in the field to, with gmic_id, exhibitor name, both logos,
 * reason and remark.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.bean.shop.post.BasePost;

public class SendRequestPost extends BasePost {
    public int gmic_id;
    public long to;
    public String exhibitor_name;
    public String from_logo;
    public String to_logo;
    public String request_reason;
    public String request_remark;
}
