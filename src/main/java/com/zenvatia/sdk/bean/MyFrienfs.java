/*
 * Wraps a list of UserInfo entries under the field friends.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class MyFrienfs extends GMICRequest {

    public List<UserInfo> friends;
}
