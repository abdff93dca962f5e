/*
 * Groups LocalPhoto items under an album name, with a selection flag that defaults to false.
 */
package com.zenvatia.sdk.bean;

import java.util.List;

public class LocalAlbum {
    public String albumName;
    public List<LocalPhoto> imageList;
    public boolean isSelected = false;
}
