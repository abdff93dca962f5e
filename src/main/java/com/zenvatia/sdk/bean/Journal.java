package com.zenvatia.sdk.bean;

/**
 * Holds three separate String arrays of picture URLs.
 */
public class Journal {
    public String[] LengthwaysPicUrls;
    public String[] CrosswisePicUrls;
    public String[] LengthwaysThumbnailUrls;
}
