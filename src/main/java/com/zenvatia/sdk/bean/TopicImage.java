/*
 * Serializable picture with a URL, a thumbnail URL and an isLocal flag that starts false.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;

public class TopicImage implements Serializable {

    public String url;
    public String thumbnail_url;

    public boolean isLocal = false;
}
