/*
 * Request body for creating an event: the poster's credentials, a bilingual title and description,
 * location, times, organizer, banner data, language and an approval flag.
 */
package com.zenvatia.sdk.bean;

public class ActPost {

    public long user_id;
    public String access_token;
    public long company_id;
    public String title;
    public String description;
    public String location;
    public String begin_time;
    public String end_time;
    public int organizer_id;
    public String banner_data;
    public String title_en;
    public String description_en;
    public String language;
    public boolean need_approve;

    public ActPost() {

    }

    /**
     * Parameter order differs from field order: title_en follows title, company_id comes after the
     * two times, and description follows organizer_id. Many adjacent parameters are Strings, so
     * swapped arguments still compile. Callers must match this order by position.
     */
    public ActPost(long user_id, String access_token, String title, String title_en, String location, String begin_time, String end_time, long company_id, int organizer_id, String description, String description_en, String banner_data, String language, boolean need_approve) {
        this.user_id = user_id;
        this. access_token =  access_token;
        this. title =  title;
        this. title_en = title_en;
        this. location = location;
        this. begin_time = begin_time;
        this.  end_time = end_time;
        this.company_id = company_id;
        this. organizer_id =  organizer_id;
        this. description =  description;
        this. description_en =  description_en;
        this.  banner_data =  banner_data;
        this.  language = language;
        this.  need_approve = need_approve;

    }
}
