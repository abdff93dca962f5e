/*
 * One station entry with type, date, year and month strings, a resource id, a name, gmicId and a
 * selection flag.
 */
package com.zenvatia.sdk.bean;

public class StationInfo {

    public int type;
    public String date;
    public String year;
    public String month;
    public String resId;
    public String name;
    public int gmicId;
    public boolean selected;
}
