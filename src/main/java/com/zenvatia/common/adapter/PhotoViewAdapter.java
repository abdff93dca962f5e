/*
 * Shows local photos in a three-column grid, with an optional camera tile at index 0, and tracks
 * which photos are chosen. onBindViewHolder tags each photo row so that onClick can recover its
 * position and pass it to the item click listener. In multi-select mode, onClick also repaints
 * that row's check mark from the photo's isSelected flag. setPhotoSelected keeps isSelected and
 * chooseList in step: with a limitCount of 1 it swaps a single choice and redraws everything, and
 * with a larger limit it toggles one photo and refuses additions past the limit.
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
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相片显示适配器
 */
public class PhotoViewAdapter extends GMICAdapter<RecyclerView.ViewHolder, LocalPhoto> {

    public final int SPAN_COUNT = 3;
    public final int TYPE_CAMERA = 11;      //相机显示
    public final int TYPE_PIC    = 12;      //相片显示
    /**
     * Side of each square cell in pixels, computed once from the screen's shorter side.
     */
    private int photoSize;
    /**
     * Used only when limitCount is 1, to clear the previous choice's flag.
     */
    private LocalPhoto   mPrePhoto;   //前一次选择的相片
    private ImageLoader  mImageLoader;
    private DisplayImageOptions mOptions;
    private ArrayList<LocalPhoto> chooseList; //选中的图片列表
    /**
     * 1 means a single choice and a larger value allows that many. Any other value makes
     * setPhotoSelected do nothing except create the list.
     */
    public int limitCount = 1;   //限制数量，默认为1

    public PhotoViewAdapter(Context context) {
        super(context);
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, false);
        mImageLoader = ImageLoader.getInstance();
        // For example, if getMinScreenSize gives 1080 and dip2px(3) gives 9, each cell is 360 - 9
        // = 351.
        photoSize = DeviceUtils.getMinScreenSize()/SPAN_COUNT - DeviceUtils.dip2px(3);
    }

    @Override
    public void clearObject() {
        mImageLoader = null;
        mOptions = null;
        mPrePhoto = null;
        if (chooseList != null) {
            chooseList.clear();
            chooseList = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_CAMERA) {
            View view = mInflater.inflate(R.layout.lst_item_camera, parent, false);
            holder = new CameraHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.lst_item_photo, parent, false);
            holder = new PhotoHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocalPhoto photo = getItem(position);
        if (photo != null) {
            // Camera tiles keep this click handling; photo tiles replace it below.
            setItemClick(holder.itemView, position);
            switch (getItemViewType(position)) {
                case TYPE_PIC:
                    PhotoHolder viewHolder = (PhotoHolder) holder;
                    mImageLoader.displayImage(ImageLoadConfig.LOCAL_FILE + photo.thumbnailPath, viewHolder.mPhoto,mOptions,null);
                    if (photo.isSelected) {
                        viewHolder.mTVSelect.setText("√");
                        viewHolder.mTVSelect.setSelected(true);
                    } else {
                        viewHolder.mTVSelect.setText("");
                        viewHolder.mTVSelect.setSelected(false);
                    }
                    // Photo clicks go through this adapter's onClick. The item view carries the
                    // select TextView, which carries the position, so onClick can reach both.
                    holder.itemView.setOnClickListener(this);
                    viewHolder.mTVSelect.setTag(position);
                    holder.itemView.setTag(viewHolder.mTVSelect);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.root_view) {
            TextView tvSelect = null;
            int position = -1;
            if (v.getTag() instanceof TextView) {
                tvSelect = (TextView) v.getTag();
                // Photo rows give their position through the TextView's tag; other rows must hold
                // an Integer tag directly.
                position = (Integer) tvSelect.getTag();
            } else {
                position = (Integer) v.getTag();
            }
            if (itemClickListener != null && position >= 0) {
                itemClickListener.onGMItemClick(position);
            }
            // In multi-select mode setPhotoSelected changes the flag without redrawing. If the
            // listener called it, this repaints the clicked row's mark from the updated flag.
            if (limitCount > 1 && tvSelect != null) {
                LocalPhoto selPhoto = getItem(position);
                if(selPhoto.isSelected) {
                    tvSelect.setText("√");
                    tvSelect.setSelected(true);
                } else {
                    tvSelect.setText("");
                    tvSelect.setSelected(false);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 0 can be a camera tile, and only when its item's type equals TYPE_CAMERA; a
        // null item there counts as a photo.
        return position==0 && getItem(position)!= null && getItem(position).type == TYPE_CAMERA ? TYPE_CAMERA : TYPE_PIC;
    }

    /**
     * 设定选择的相片位置
     *
     * @param position
     */
    public void setPhotoSelected(int position) {
        LocalPhoto selPhoto = getItem(position);
        if(chooseList == null)
            chooseList = new ArrayList<>();
        if (limitCount == 1) {
            // In single mode the list holds at most the new choice, and the previous photo loses
            // its flag before the new one gains it.
            chooseList.clear();
            if (mPrePhoto != null)
                mPrePhoto.isSelected = false;
            if (selPhoto != null) {
                selPhoto.isSelected = true;
                chooseList.add(selPhoto);
                mPrePhoto = selPhoto;
            }
            notifyDataSetChanged();
        } else if (limitCount > 1){
            if (selPhoto != null) {
                if (selPhoto.isSelected)
                    chooseList.remove(selPhoto);
                else {
                    // Adding is refused once the list is full. With limitCount 3 and two photos
                    // chosen, a third is added; a fourth shows the toast and changes nothing.
                    if (chooseList.size() >= limitCount) {
                        ToastUtil.showToast(String.format(GMICApp.getStringById(R.string.photo_select_max), limitCount));
                        return;
                    }
                    chooseList.add(selPhoto);
                }
                // The flag flips after the list changes so the two agree; nothing is redrawn here.
                selPhoto.isSelected = !selPhoto.isSelected;
            }
        }
    }

    public ArrayList<LocalPhoto> getChoosePhotos(){
        // Returns the live list, which is null before the first setPhotoSelected call and after
        // clearObject.
        return chooseList;
    }

    public class CameraHolder extends RecyclerView.ViewHolder {
        public CameraHolder(View view) {
            super(view);
        }
    };

    public class PhotoHolder extends RecyclerView.ViewHolder {
        public TextView  mTVSelect;
        public ImageView mPhoto;

        public PhotoHolder(View view) {
            super(view);
            mTVSelect = (TextView) view.findViewById(R.id.tv_select);
            mPhoto    = (ImageView) view.findViewById(R.id.view_photo);
            // Width and height are both set to photoSize so every cell is square; this inner class
            // reads the outer adapter's field.
            mPhoto.getLayoutParams().width = mPhoto.getLayoutParams().height = photoSize;
        }
    };
}
