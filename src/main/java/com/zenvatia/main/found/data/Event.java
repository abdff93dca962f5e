/*
 * A Serializable event record whose getters pick English text when the language is English.
 */
package com.zenvatia.main.found.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;

public class Event implements Serializable {

    public long event_id;
    public long organizer_id;
    public String name;
    public String name_en;
    public String description;
    public String description_en;
    public String banner_url;
    public String begin_time;
    public String end_time;
    public String location;//活动地点

    /**
     * Returns name_en only when LanguageUtil.isEnglish() is true and name_en is non-empty;
     * otherwise returns name, even if that is empty.
     */
    public String getName() {
        if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(name_en)) {
            return name_en;
        }
        return name;
    }

    /**
     * Follows the same rule as getName for the description pair.
     */
    public String getDescription() {
        if(LanguageUtil.isEnglish() && !TextUtils.isEmpty(description_en)) {
            return description_en;
        }
        return description;
    }
}
