/*
 * Binds a list of LocalAlbum entries into album rows that show a cover thumbnail, an image count,
 * the album name and a check mark for the one selected album. onCreateViewHolder inflates rows
 * into AlbumHolder. onBindViewHolder fills them from each album's isSelected flag and imageList.
 * setAlbumSelected moves that flag between albums using preSelPos, then redraws the whole list.
 * The entry at position 0 is handled differently: its first image is left out of both the count
 * and the cover.
 */
package com.zenvatia.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.common.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.LocalAlbum;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 相册item适配器
 */
public class AlbumViewAdapter extends GMICAdapter<AlbumViewAdapter.AlbumHolder, LocalAlbum> {

    /**
     * Index whose album last got the flag. It starts at 0, so the first setAlbumSelected call
     * clears the album at index 0.
     */
    private int             preSelPos;  //前一次选择的位置
    private ImageLoader     mImageLoader;
    private DisplayImageOptions mOptions;

    public AlbumViewAdapter(Context context) {
        super(context);
        preSelPos = 0;
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, false);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void clearObject() {
        // Drops the loader and options; onBindViewHolder uses both, so binding should stop before
        // this runs.
        mImageLoader = null;
        mOptions = null;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_album, parent, false);
        AlbumHolder vHolder = new AlbumHolder(view);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        LocalAlbum album = getItem(position);
        if (album != null) {
            setItemClick(holder.itemView, position);
            if (album.isSelected) {
                holder.mTVSelect.setText("√");
                holder.mTVSelect.setSelected(true);
                holder.mTVSelect.setVisibility(View.VISIBLE);
            } else
                holder.mTVSelect.setVisibility(View.GONE);
            if (album.imageList != null)
                holder.mTVCount.setText(position==0?String.valueOf(album.imageList.size()-1):String.valueOf(album.imageList.size()));
            if (album.imageList != null && album.imageList.size() > 0) {
                String url = "";
                // The cover for position 0 is the second image, so an album there with a single
                // image keeps the empty url.
                if (position==0) {
                    if (album.imageList.size()>1)
                        url = ImageLoadConfig.LOCAL_FILE + album.imageList.get(1).thumbnailPath;
                }else {
                    url = ImageLoadConfig.LOCAL_FILE + album.imageList.get(0).thumbnailPath;
                }
                mImageLoader.displayImage(url, holder.mPhoto, mOptions, null);
            }
            holder.mTVName.setText(album.albumName);
        }
    }

    /**
     * 设定选择的相册位置
     * @param position
     */
    public void setAlbumSelected(int position) {
        LocalAlbum selAlbum = getItem(position);
        LocalAlbum preAlbum = null;
        // The old flag is cleared before the new one is set, so selecting the same position twice
        // still leaves it set.
        if(preSelPos >= 0)
            preAlbum = getItem(preSelPos);
        if (preAlbum != null)
            preAlbum.isSelected = false;
        if(selAlbum != null)
            selAlbum.isSelected = true;
        preSelPos = position;
        // A full refresh is needed because both the old row and the new row change.
        notifyDataSetChanged();
    }

    public class AlbumHolder extends RecyclerView.ViewHolder {
        public TextView mTVSelect, mTVCount, mTVName;
        public ImageView mPhoto;

        public AlbumHolder(View view) {
            super(view);
            mTVSelect = (TextView) view.findViewById(R.id.tv_select);
            mTVCount  = (TextView) view.findViewById(R.id.tv_count);
            mTVName   = (TextView) view.findViewById(R.id.tv_name);
            mPhoto    = (ImageView) view.findViewById(R.id.view_first_photo);
        }
    };
}
