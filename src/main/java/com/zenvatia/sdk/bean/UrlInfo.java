/*
 * Serializable entry pairing a URL with a Method string and an availability flag.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;

public class UrlInfo implements Serializable {
    public boolean isAvailable;
    public String URL;

    public String Method;
}
