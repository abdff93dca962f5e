/*
 * Serializable wrapper holding a list of UrlInfo entries in urls.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class Urls implements Serializable {
    public List<UrlInfo> urls;
}
