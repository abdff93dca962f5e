package com.zenvatia.sdk.bean;

public class UrlInfo {
    /**
     * The isAvailable flag sits beside the URL and the Method string.
     */
    public boolean isAvailable;
    public String URL;

    public String Method;
}
