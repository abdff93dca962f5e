/*
 * Holds a parsed URL's title, description and image, plus a success flag.
 */
package com.zenvatia.sdk.bean.common;

public class UrlParseInfo {

    public boolean success;
    public String URL;
    public String Title;
    public String Description;
    public String Image;
}
