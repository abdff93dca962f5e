/*
 * Public-field user profile with a base and an English form of name, title and company. Each
 * getter returns the English form only when LanguageUtil asks for English and that form is
 * non-empty.
 */
package com.zenvatia.sdk.bean;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;

public class UserBaseInfo implements Serializable {

    public String letter;

    public String user_name;
    public long company_id;
    public String name;
    public String name_en;
    public String title;
    public String title_en;
    public String company;
    public String company_en;
    public String avatar_url;
    public String access_token;
    public int type;
    public long user_id;

    public String getShowName() {
        // Example: with English display on and name_en null or "", this returns name, because
        // TextUtils.isEmpty treats null and "" alike; name itself may still be null.
        return LanguageUtil.isShowEnglish() && !TextUtils.isEmpty(name_en) ? name_en : name;
    }

    public String getCompany() {
        return LanguageUtil.isShowEnglish() && !TextUtils.isEmpty(company_en) ? company_en : company;
    }

    public String getTitle() {
        return LanguageUtil.isShowEnglish() && !TextUtils.isEmpty(title_en) ? title_en : title;
    }

}
