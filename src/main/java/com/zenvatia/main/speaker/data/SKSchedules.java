/*
 * Holds one scheduled session of an agenda as deserialized fields. Its getters return the English
 * topic or speaker type when the app is in English and that text is non-empty, and the
 * default-language text otherwise.
 */
package com.zenvatia.main.speaker.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;

public class SKSchedules implements Serializable{
    public long section_topic_id;
    public long agenda_id;
    public String summit_id;
    public String begin_time;
    public String end_time;
    /**
     * Default-language topic, which getTpoic also falls back to when topic_en is empty.
     */
    public String topic;
    public String topic_en;
    public String address;
    public String speaker_type;
    public String speaker_type_en;

    public String getTpoic(){
        return LanguageUtil.isEnglish() && !TextUtils.isEmpty(topic_en) ? topic_en : topic;
    }

    public String getSKType(){
        return LanguageUtil.isEnglish() && !TextUtils.isEmpty(speaker_type_en) ? speaker_type_en : speaker_type;
    }
}
