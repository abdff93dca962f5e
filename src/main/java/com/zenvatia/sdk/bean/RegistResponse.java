/*
 * Registration response with AccessToken, Id, AvatarUrl and UserName.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class RegistResponse extends GMICResponse {
    public String AccessToken;
    public long Id;
    public String AvatarUrl;
    public String UserName;
}
