/*
 * Contact details of an assistant with a bilingual name.
 */
package com.zenvatia.sdk.bean;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

public class Assistant {
    public String name;
    public String name_en;
    public String cellphone;
    public String email;
    public String phone;



    /**
     * Returns name_en when LanguageUtil.isEnglish() holds and name_en is non-empty; otherwise it
     * returns name.
     */
    public String getShowName() {
        return LanguageUtil.isEnglish() && !TextUtils.isEmpty(name_en)? name_en: name;
    }
}
