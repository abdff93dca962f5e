/*
 * Venue name that switches to name_en when the app is in English and name_en is non-empty.
 */
package com.zenvatia.main.speaker.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;

public class Venues implements Serializable{

    public String name;
    public String name_en;

    public String getName(){
        return LanguageUtil.isEnglish() && !TextUtils.isEmpty(name_en) ? name_en : name;
    }
}
