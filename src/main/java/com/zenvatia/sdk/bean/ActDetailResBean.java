/*
 * Holds the full detail of one event, including its attendee list and its registration and
 * favourite flags.
 */
package com.zenvatia.sdk.bean;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.util.ArrayList;

public class ActDetailResBean {
    public ArrayList<ActDetailAttBean> attendees;
    public String banner_url;
    public String description;
    public String begin_time;
    public String end_time;
    public String location;
    public String name;
    public String name_en;
    public String sponsor;
    public int event_id;
    public boolean is_favorite;
    public int favorite_id;

    public boolean is_register;

    public int organizer_id;


    /**
     * Picks name_en only when LanguageUtil.isEnglish() is true and name_en is non-empty. With
     * English on and name_en null or "", it falls back to name.
     */
    public String getName() {
        return LanguageUtil.isEnglish()&& !TextUtils.isEmpty(name_en) ? name_en: name;
    }
}
