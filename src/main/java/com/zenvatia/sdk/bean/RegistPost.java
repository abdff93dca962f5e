/*
 * Registration body with profile, country, contact, device and password hash fields, plus avatar
 * data and an access token.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.consts.GlobalConst;

public class RegistPost {
    public long Id;
    public String UserName;
    public String FullName;
    public String Title;
    public String Company;
    public String Bio;
    public String FirstName;
    public String LastName;
    public String Country;
    public String CountryCode;
    public String CountryCodeIso2;
    public String Cellphone;
    public String Email;
    public boolean IsEmail;
    public String AccessToken;

    public String DeviceType;
    public String PasswordHash;

    public String AvatarData;

    /**
     * Defaults to GlobalConst.DATA_GMIC_ID, so callers need not set it unless another value is
     * wanted.
     */
    public int GmicId = GlobalConst.DATA_GMIC_ID;
}
