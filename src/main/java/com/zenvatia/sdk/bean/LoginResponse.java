/*
 * Login response carrying an AccessToken and a list of UserInfo entries.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

import java.util.List;

public class LoginResponse extends GMICResponse {
    public String AccessToken;
    public List<UserInfo> UserBasicInfos;
}
