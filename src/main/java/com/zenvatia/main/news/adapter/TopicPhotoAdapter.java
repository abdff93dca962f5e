/*
 * Backs a grid of locally picked photos for a new post, each cell showing a thumbnail and a delete
 * button. Cells are square, sized once from the screen's shorter side divided by the column count.
 * Tapping a delete button reaches onClick, which removes the item at the position stored in that
 * button's tag. getPicsPost then hands the remaining photos to the caller.
 */
package com.zenvatia.main.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;

/**
 * 发布图片列表
 *
 */
public class TopicPhotoAdapter extends GMICAdapter<RecyclerView.ViewHolder, LocalPhoto> {
	public final int SPAN_COUNT = 5;
	public final int TYPE_PIC = 14;
	
    private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private int photoSize;
	

	public TopicPhotoAdapter(Context context) {
		super(context);
		mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, false);
		mImageLoader = ImageLoader.getInstance();
		// Integer arithmetic: if getMinScreenSize returns 1080 and dip2px(5) returns 15, each cell
		// is 1080 / 5 - 15 = 201 px wide and high.
		photoSize = DeviceUtils.getMinScreenSize() / SPAN_COUNT - DeviceUtils.dip2px(5);
	}
	
	@Override
	public void clearObject() {
		super.clearObject();
		// No row may be bound after this, since onBindViewHolder uses mImageLoader directly.
		mImageLoader = null;
		mOptions = null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View photoView = mInflater.inflate(R.layout.lst_item_photo_with_del, parent, false);
		return new PhotoHolder(photoView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final LocalPhoto photo = this.getItem(position);
		if (photo != null) {
			setItemClick(holder.itemView, position);
			switch (getItemViewType(position)) {
			case TYPE_PIC:
			    PhotoHolder viewHolder = (PhotoHolder) holder;
				// The thumbnail path is prefixed with ImageLoadConfig.LOCAL_FILE, the same prefix
				// NewsHeader uses for local photos.
				mImageLoader.displayImage(ImageLoadConfig.LOCAL_FILE + photo.thumbnailPath, 
						viewHolder.mPhoto, mOptions, null);
				viewHolder.mIVDel.setOnClickListener(this);
				// The tag carries the bound position so onClick knows which photo to remove, and
				// this adapter is the listener for every delete button.
				viewHolder.mIVDel.setTag(position);
				break;
			}
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every position reports TYPE_PIC, so the switch above always takes the photo branch.
		return TYPE_PIC;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_del) {
			this.removeData((Integer) v.getTag());
		}
	}
	
	/**
	 * 获取发布数据
	 * @return
	 */
	public ArrayList<LocalPhoto> getPicsPost() {
		// Returns null rather than an empty list when there are no photos, so callers must check
		// for null.
		if (getAllData() == null || getAllData().size() == 0) {
			return null;
		} else {			
			return getAllData();
		}
	}
	
	/**
	 * ViewHolder
	 *
	 */
	public class PhotoHolder extends RecyclerView.ViewHolder {
		public ImageView mPhoto;
		public ImageView mIVDel;
		
		public PhotoHolder(View view) {
			super(view);
			mIVDel = (ImageView) view.findViewById(R.id.iv_del);
			mPhoto = (ImageView) view.findViewById(R.id.view_photo);
			mPhoto.getLayoutParams().width = photoSize;
			mPhoto.getLayoutParams().height = photoSize;
		}
	}
	
	/**
	 * Add Holder
	 *
	 */
	public class AddPhotoHolder extends RecyclerView.ViewHolder {
		public ImageView mAddPhoto;
		
		public AddPhotoHolder(View view) {
			super(view);
			mAddPhoto = (ImageView) view.findViewById(R.id.view_add);
			mAddPhoto.getLayoutParams().width = photoSize;
			mAddPhoto.getLayoutParams().height = photoSize;
		}
	}
}
