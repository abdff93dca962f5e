/*
 * Supplies the square thumbnail cells of the journal grid. Each bound position loads its journal's
 * thumbnail URL, hides the selection label and registers a click carrying its position. The cell
 * size is worked out once from the screen and the column count.
 */
package com.zenvatia.main.found;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.FoundJournal;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JournalAdapter extends GMICAdapter<RecyclerView.ViewHolder, FoundJournal> {

    /**
     * JournalAct also reads this constant for the grid's column count.
     */
    public final int SPAN_COUNT = 3;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private int photoSize;

    public JournalAdapter(Context context) {
        super(context);
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(false , true);
        mImageLoader = ImageLoader.getInstance();
        // For example, a 1080 px minimum screen size with 3 dp as 9 px gives 1080 / 3 - 9 = 351 px
        // per cell.
        photoSize = DeviceUtils.getMinScreenSize() / SPAN_COUNT - DeviceUtils.dip2px(3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_photo, parent, false);
        PhotoHolder photoHolder = new PhotoHolder(view);
        return photoHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FoundJournal photo = getItem(position);
        if(photo != null){
            // Registers the click with this position, which reaches onGMItemClick as the index.
            setItemClick(holder.itemView, position);
            PhotoHolder viewHolder = (PhotoHolder) holder;
            mImageLoader.displayImage(photo.LengthwaysThumbnailUrl, viewHolder.mPhoto, mOptions, null);
            // The selection label is always hidden, since this grid is only for viewing.
            viewHolder.mTVSelect.setVisibility(View.GONE);
        }
    }

    public class  PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView mPhoto;
        public TextView mTVSelect;

        public PhotoHolder(View itemView) {
            super(itemView);
            mTVSelect = (TextView) itemView.findViewById(R.id.tv_select);
            mPhoto = (ImageView) itemView.findViewById(R.id.view_photo);
            // Set before the first layout, so every cell is a square of the size worked out in the
            // constructor.
            mPhoto.getLayoutParams().width = photoSize;
            mPhoto.getLayoutParams().height = photoSize;
        }
    }
}
