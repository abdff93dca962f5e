package com.zenvatia.common.cropper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The crop view the layouts name: the cropper library's CropImageView, which gives setAspectRatio,
 * setFixedAspectRatio, setGuidelines, rotateImage and getCroppedImage.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
