/*
 * A plain proceeding record; ProceedingComparator orders these by SortOrder, highest first.
 */
package com.zenvatia.main.found.data;

public class Proceeding {
    public long CompanyId;
    public int EventCategoryId;
    public long Id;
    public String CrosswisePicUrl;
    public String LengthwaysPicUrl;
    public String LengthwaysThumbnailUrl;
    public int SortOrder;
}
