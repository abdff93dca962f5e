/*
 * Shows LocalPhoto items as square tiles meant for a SPAN_COUNT-column grid, loading images
 * through Universal Image Loader. The constructor computes the tile size once from the smaller
 * screen side, and each PhotoHolder applies that size to its ImageView. onBindViewHolder uses
 * mImageLoader and mOptions, so binding must not happen after clearObject nulls them.
 */
package com.zenvatia.main.conference.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SummitPicsAdapter extends GMICAdapter<SummitPicsAdapter.PhotoHolder, LocalPhoto> {
    public final int SPAN_COUNT = 4;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private int photoSize;

    public SummitPicsAdapter(Context context) {
        super(context);
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
        mImageLoader = ImageLoader.getInstance();
        // Integer division then a margin subtraction: with a 1080 px minimum side and dip2px(3)
        // returning 9, the tile is 1080 / 4 - 9 = 261 px.
        photoSize = DeviceUtils.getMinScreenSize() / SPAN_COUNT - DeviceUtils.dip2px(3);
    }

    @Override
    public void clearObject() {
        mImageLoader = null;
        mOptions = null;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_pic, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        LocalPhoto photo = getItem(position);
        if(photo != null) {
            setItemClick(holder.itemView, position);
            // The thumbnail is preferred; when thumbnailPath is null or empty, the full imagePath
            // is loaded instead.
            mImageLoader.displayImage(TextUtils.isEmpty(photo.thumbnailPath) ?
                    photo.imagePath : photo.thumbnailPath, holder.mPhoto, mOptions, null);
            // setOnClickListener replaces any listener set earlier, so this adapter is the row's
            // click listener after setItemClick runs.
            holder.itemView.setOnClickListener(this);
        }
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView mPhoto;

        public PhotoHolder(View view) {
            super(view);
            mPhoto = (ImageView) view.findViewById(R.id.view_photo);
            // The inflated view's existing layout params are changed in place to make the image a
            // square of photoSize.
            mPhoto.getLayoutParams().width = photoSize;
            mPhoto.getLayoutParams().height = photoSize;
        }
    }
}
