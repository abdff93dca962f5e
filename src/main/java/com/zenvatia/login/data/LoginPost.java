/*
 * Request body for the login post; GmicId defaults to a global constant.
 */
package com.zenvatia.login.data;

import com.zenvatia.sdk.consts.GlobalConst;

public class LoginPost {
    public int GmicId = GlobalConst.DATA_GMIC_ID;
    public String DeviceType;
    public String PasswordHash;
    public String UserName;
}
