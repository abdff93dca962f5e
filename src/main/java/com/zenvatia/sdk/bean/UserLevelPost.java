/*
 * Request body that adds the fields to and gmic_id to the BasePost fields.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.bean.shop.post.BasePost;

public class UserLevelPost extends BasePost {

    public long to;
    public int gmic_id;
}
