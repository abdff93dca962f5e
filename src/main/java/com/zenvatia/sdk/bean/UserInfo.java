/*
 * A separate user record with capitalised field names; it is not derived from UserBaseInfo and
 * shares no code with it.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String letter;
    public String AvatarFileName;
    public String CountryCode;
    public long UserId;
    public String FirstName;
    public String LastName;
    public String Email;
    public String UserName;
    public String FullName;
    public String Title;
    public String Company;
    public String Mobile;
    public String ExhibitorName;
    public String Country;
    public String ExhibitorLogo;
    public String Bio;
    /**
     * Starts true, so an object built without setting this counts as an app user.
     */
    public boolean IsAppUser = true;
    public String CountryCodeIso2;
    public int Source;
    public String AttachStr;
    public int type;
}
