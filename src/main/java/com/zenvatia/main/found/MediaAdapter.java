/*
 * Feeds MediaAct's grid with two row kinds, read from each ExhibitionInfo's type field.
 * TYPE_LETTER rows show a group title across the full row, and TYPE_EXHIBITION rows show a square
 * logo in one of SPAN_COUNT columns. getItemViewType maps the stored type to the view type,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it, registering a
 * click only for logo rows. The span lookup is installed when the adapter is attached to a
 * RecyclerView that uses a GridLayoutManager.
 */
package com.zenvatia.main.found;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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

public class MediaAdapter extends GMICAdapter<RecyclerView.ViewHolder, ExhibitionInfo> {

    /**
     * 生成的RecyclerView的列数
     */
    public static final int SPAN_COUNT = 4;

    /**
     * These are also the item type values that MediaAct writes and getItemViewType reads.
     */
    public static final int TYPE_LETTER = 1;
    public static final int TYPE_EXHIBITION = 2;

    private final DisplayImageOptions mOptions;
    private final ImageLoader mImageLoader;
    private final int photoSize;

    public MediaAdapter(Context context) {
        super(context);

        // The image options and loader are fetched once here and reused for every bound logo.
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(false, true);
        mImageLoader = ImageLoader.getInstance();
        // Side of the square logo: the shorter screen side split into SPAN_COUNT columns, minus 3
        // dp. For a 1080 px short side where 3 dp is 9 px, this gives 1080 / 4 - 9 = 261 px.
        photoSize = DeviceUtils.getMinScreenSize() / SPAN_COUNT
                - DeviceUtils.dip2px(3.0F);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is set only for a GridLayoutManager; other layout managers get no
        // full-width header rows.
        if( layoutManager instanceof GridLayoutManager ) {
            final GridLayoutManager gridManager = (GridLayoutManager)layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 同一行展示4个photo
                    if( getItemViewType(position) == TYPE_LETTER )
                        return gridManager.getSpanCount();
                    else
                        return 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_LETTER:
                view = mInflater.inflate(R.layout.item_view_media_letter, parent, false);
                holder = new LetterViewHolder(view);
                break;
            case TYPE_EXHIBITION:
                view = mInflater.inflate(R.layout.item_view_media_exhi, parent, false);
                holder = new MediaViewHolder(view);
                break;
            // Any other view type leaves holder null.
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExhibitionInfo photo = getItem(position);
        if(null != photo) {
            final int type = getItemViewType(position);
            switch (type) {
                case TYPE_LETTER:
                    LetterViewHolder letterViewHolder = ((LetterViewHolder) holder);
                    letterViewHolder.mTvTitle.setText(photo.letter);
                    break;
                case TYPE_EXHIBITION:
                    // Only logo rows register a click, so header rows never reach the click
                    // listener through this adapter.
                    setItemClick(holder.itemView, position);

                    MediaViewHolder viewHolder = (MediaViewHolder) holder;
                    mImageLoader.displayImage(photo.LogoUrl, viewHolder.mPhoto, mOptions, null);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        int type = -1;
        ExhibitionInfo photo = getItem(position);
        // Any type value other than the two constants maps to -1.
        switch (photo.type) {
            case TYPE_LETTER:
                type = TYPE_LETTER;
                break;
            case TYPE_EXHIBITION:
                type = TYPE_EXHIBITION;
                break;
        }
        return type;
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView mPhoto;

        public MediaViewHolder(View itemView) {
            super(itemView);

            // The layout params are changed right after inflation, so each logo cell takes the
            // computed square size on both sides.
            mPhoto = (ImageView) itemView.findViewById(R.id.view_photo);
            // 调整ImageView大小
            mPhoto.getLayoutParams().width = photoSize;
            mPhoto.getLayoutParams().height = photoSize;
        }
    }

    private class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;

        public LetterViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        }
    }
}
