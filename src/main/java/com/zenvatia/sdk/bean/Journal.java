/*
 * Serializable set of journal picture URL arrays: lengthways, crosswise and lengthways thumbnails.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;

public class Journal implements Serializable {
    public String[] LengthwaysPicUrls;
    public String[] CrosswisePicUrls;
    public String[] LengthwaysThumbnailUrls;
}
