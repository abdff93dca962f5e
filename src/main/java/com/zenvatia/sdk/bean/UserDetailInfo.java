/*
 * Extends the basic profile with contact channels, addresses, a two-language bio and a list of
 * Assistant contacts. getBio makes the same English-or-fallback choice as the inherited getters.
 */
package com.zenvatia.sdk.bean;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class UserDetailInfo extends UserBaseInfo {
    public String phone;
    public String email;
    public String country;
    public String province;
    public String city;
    public String home_phone;
    public String work_phone;
    public String cellphone;
    public String zip_code;
    public String address1;
    public String skype;
    public String address2;
    public String qq;
    public String wechat;
    public String weibo;
    public String facebook;
    public String linkedin;
    public String extension;
    public String fax;
    public String secondary_email;
    public String twitter;

    public String bio;
    public String bio_en;

    /**
     * Not set here, so it stays null unless whoever fills the object sets it.
     */
    public List<Assistant> contacts;

    public String getBio() {
        // Falls back to bio, which may be null, whenever English display is off or bio_en is null
        // or empty.
        return LanguageUtil.isShowEnglish() && !TextUtils.isEmpty(bio_en) ? bio_en : bio;
    }

}
