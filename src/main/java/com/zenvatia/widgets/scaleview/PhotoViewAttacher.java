package com.zenvatia.widgets.scaleview;

import android.widget.ImageView;

/**
 * The PhotoView library's attacher; its listener types (OnPhotoTapListener, ...) are reached
 * through this name.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
