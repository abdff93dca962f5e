/*
 * Plain serializable holder of a speaker's id, name, avatar URL, company and company title.
 */
package com.zenvatia.main.speaker.data;

import java.io.Serializable;

public class SpeakerSub implements Serializable{
    public long skID;
    public String skName;
    public String avatarUrl;
    public String company;
    public String companyTitle;
}
