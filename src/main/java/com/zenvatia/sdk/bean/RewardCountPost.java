/*
 * Request body naming a function_name, with its params passed as one string.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.bean.shop.post.BasePost;

public class RewardCountPost extends BasePost {

    public String function_name;
    public String params;

}
