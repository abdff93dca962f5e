/*
 * Wraps a list of UserInfo entries under the field name UserInfos.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class AllUserInfo extends GMICRequest {

    public List<UserInfo> UserInfos;
}
