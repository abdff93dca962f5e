/*
 * Holds a locale code, an ename string and a region.
 */
package com.zenvatia.sdk.bean;

public class LocaleInfo {
    public String code;
    public String ename;
    public String region;
}
