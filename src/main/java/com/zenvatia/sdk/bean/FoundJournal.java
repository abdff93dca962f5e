/*
 * One exhibition journal entry with lengthways and crosswise picture URLs, a lengthways thumbnail
 * URL, a sort order and a creation time string.
 */
package com.zenvatia.sdk.bean;

public class FoundJournal {
    public long CompanyId;
    public String CrosswisePicUrl;
    public int EventCategoryId;
    public long Id;
    public String LengthwaysPicUrl;
    public String LengthwaysThumbnailUrl;
    public int SortOrder;
    public String TimeCreated;
}
