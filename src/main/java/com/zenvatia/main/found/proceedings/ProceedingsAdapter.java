/*
 * Binds ExhibitionInfo items to square logo tiles sized so that SPAN_COUNT of them fit across the
 * shorter screen side. The tile edge is computed once in the constructor, and each PhotoHolder
 * applies it to its image view when created, so every tile has the same size.
 */
package com.zenvatia.main.found.proceedings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.ExhibitionInfo;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 发现-会议资料图片适配器
 */
public class ProceedingsAdapter extends GMICAdapter<RecyclerView.ViewHolder, ExhibitionInfo> {

    /**
     * ProceedingsAct also reads this as its layout span, so the tile size and the count per row
     * stay in step.
     */
    public final int SPAN_COUNT = 3;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private int photoSize;

    public ProceedingsAdapter(Context context) {
        super(context);
        this.mOptions = ImageLoadConfig.getInstance()
                .getSmallImageOption(false, true);
        this.mImageLoader = ImageLoader.getInstance();
        // Divides the shorter screen side by the count per row and subtracts 3 dp for spacing. For
        // example, with a 1080 px short side and dip2px(3) returning 9, each tile is 360 − 9 = 351
        // px.
        photoSize = DeviceUtils.getMinScreenSize() / SPAN_COUNT
                - DeviceUtils.dip2px(3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_photo, parent, false);
        RecyclerView.ViewHolder holder = new PhotoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExhibitionInfo photo = getItem(position);
        if (photo == null) {
            // Null items are left unbound and get no click handler.
            return;
        }
        // 点击事件
        setItemClick(holder.itemView, position);
        PhotoHolder viewHolder = (PhotoHolder) holder;
        // 图片
        mImageLoader.displayImage(photo.LogoUrl, viewHolder.mPhoto, mOptions, null);
        // The selection label from the shared item layout is hidden for every bound item.
        viewHolder.mTVSelect.setVisibility(View.GONE);
    }

    /**
     * Non-static so it can read the adapter's photoSize; width and height are both set to that
     * value, giving square tiles.
     */
    public class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView mPhoto;
        public TextView mTVSelect;

        public PhotoHolder(View view) {
            super(view);
            mTVSelect = (TextView) view.findViewById(R.id.tv_select);
            mPhoto = (ImageView) view.findViewById(R.id.view_photo);
            mPhoto.getLayoutParams().width = photoSize;
            mPhoto.getLayoutParams().height = photoSize;
        }
    }
}
