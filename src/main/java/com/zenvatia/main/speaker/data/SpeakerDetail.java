/*
 * Speaker record from the speaker list. SpeakerFgt also uses it for the header rows it inserts,
 * which set only type to 1 and letter.
 */
package com.zenvatia.main.speaker.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class SpeakerDetail extends GMICRequest{

    public long id;
    public String name;
    public String name_en;
    public String title;
    public String title_en;
    public String company;
    public String company_en;
    public String photo_url;
    public String intro;
    public String intro_en;
    public String speaker_type;
    public String speaker_type_en;
    public int type;
    public List<SpeakerAgenda> summit_list;

    /**
     * Either a single uppercase A–Z character or "#". SpeakerFgt fills it in from the name before
     * sorting, and LetterComparator orders by it.
     */
    public String letter;

    /**
     * Unlike the other data classes, these getters return the default-language field with no
     * English fallback.
     */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getIntro() {
        return intro;
    }
}
