/*
 * Holds a time-bounded topic section of a summit together with its schedules. getTpoic returns
 * topic_en only when the app is in English and topic_en is non-empty.
 */
package com.zenvatia.main.speaker.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;
import java.util.List;

public class Sections implements Serializable{

    public long section_topic_id;
    public long summit_id;

    public String topic;
    public String topic_en;

    public String begin_time;
    public String end_time;

    public List<SKSchedules> schedules;


    public String getTpoic(){
        return LanguageUtil.isEnglish() && !TextUtils.isEmpty(topic_en) ? topic_en : topic;
    }
}
