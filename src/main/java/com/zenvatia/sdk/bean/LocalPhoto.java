/*
 * Serializable entry for one local image: album, id, image path, thumbnail path, type, pixel size
 * and a selection flag that starts false.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;

public class LocalPhoto implements Serializable {
    public String albumName;
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    public int type;
    public int imgWidth;
    public int imgHeight;
    public boolean isSelected = false;
}
