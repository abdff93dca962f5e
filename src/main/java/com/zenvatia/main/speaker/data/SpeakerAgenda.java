/*
 * Describes one summit a speaker appears in, with its sections and venues. getName and getTopic
 * each return the English text when the app is in English and that text is non-empty, and the
 * default field otherwise.
 */
package com.zenvatia.main.speaker.data;

import android.text.TextUtils;

import com.zenvatia.sdk.utils.LanguageUtil;

import java.io.Serializable;
import java.util.List;

public class SpeakerAgenda implements Serializable{

    public long id;
    public String name;
    public String name_en;
    public String topic;
    public String topic_en;
    /**
     * Has no English counterpart here, unlike in SKSchedules.
     */
    public String speaker_type;
    public String begin_time;
    public String end_time;

    public List<Sections> section_topics;

    public List<Venues> venues;

    public String getName() {
        return LanguageUtil.isEnglish() && !TextUtils.isEmpty(name_en) ? name_en : name;
    }

    public String getTopic(){
        return LanguageUtil.isEnglish() && !TextUtils.isEmpty(topic_en) ? topic_en : topic;
    }
}
