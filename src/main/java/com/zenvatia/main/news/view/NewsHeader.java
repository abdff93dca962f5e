/*
 * Photo header that pages through a list of photos and shows a "title position/total" counter.
 * When there is more than one photo, it advances to the next one every 10 seconds. Each
 * setDataSource or setDefault call inflates a fresh pager layout, replaces this view's children
 * and attaches a new adapter that reads the shared mPreViewPhotos list. A Handler posts the
 * self-rescheduling mUpdatePhoto runnable, and attaching or detaching the view restarts or stops
 * that schedule. Tapping a photo reports its index to the OnBannerClick listener.
 */
package com.zenvatia.main.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * News detail photo controller.
 */
public class NewsHeader extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Null until a data source or default is set, so setViewHeight called earlier has no effect.
	 */
	private ViewPagerFixed mViewPager;
	
	/**
	 * Read live by the adapter, the page counter and the rotation runnable, so all three see
	 * whichever list was set last.
	 */
	private List<LocalPhoto> mPreViewPhotos;

	/**
	 * Created once, from the first photo that gets instantiated, and reused for every later photo
	 * even if its type differs.
	 */
	private DisplayImageOptions mOptions;

	private TextView mTVCount;

	// 轮播图处理
	private Handler mHandler = null;

	// 10秒执行
	private final int UPDATE_TIME = 10 * 1000;

	private boolean fromProduct = false;
	
	protected OnBannerClick itemClickListener;

	/**
	 * Prefix for the counter; setNavTitle stores it with a trailing space, so the counter reads
	 * for example "Gallery 2/5".
	 */
	private String NavTitle = "";
	
	public NewsHeader(Context context) {
		super(context);
	}

	public NewsHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Changes only the layout params object. setDataSource(list, height) calls it before addView,
	 * so the new height is applied when the view is laid out.
	 */
	public void setViewHeight(int height) {
		if (mViewPager != null) {
			ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
			params.height = height;
		}
	}
	
	/**
	 * Call this before setDataSource so the first counter text includes the title; later pages
	 * pick it up in onPageSelected.
	 */
	public void setNavTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			NavTitle = "";
		} else {			
			NavTitle = title + " ";
		}
	}
	
	public void setFromProduct() {
		fromProduct = true;
	}

	/**
	 * A null list leaves the current views, pager and counter as they were.
	 */
	public void setDataSource(List<LocalPhoto> mImages) {
		mPreViewPhotos = mImages;
		if (mPreViewPhotos != null) {
			View mView = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_news_header, null, false);
			mTVCount = (TextView) mView.findViewById(R.id.tv_count_index);
			mViewPager = (ViewPagerFixed) mView.findViewById(R.id.photo_view_pager);
			removeAllViews();
			addView(mView, 0);
	
			ImagePagerAdapter adapter = new ImagePagerAdapter();	
			mViewPager.setAdapter(adapter);
			mViewPager.addOnPageChangeListener(this);
			mTVCount.setText(NavTitle + "1/" + mPreViewPhotos.size());

			// The handler check stops a second call from posting another rotation chain; a later
			// list reuses the one already running.
			if (mHandler == null && mPreViewPhotos.size() > 1) {
				mHandler = new Handler();
				mHandler.postDelayed(mUpdatePhoto, UPDATE_TIME);
			}
		}
	}
	
	public void setDataSource(List<LocalPhoto> mImages, int height) {
		mPreViewPhotos = mImages;
		if (mPreViewPhotos != null) {
			View mView = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_news_header, null, false);
			mTVCount = (TextView) mView.findViewById(R.id.tv_count_index);
			mViewPager = (ViewPagerFixed) mView.findViewById(R.id.photo_view_pager);
			removeAllViews();
			setViewHeight(height);
			addView(mView, 0);
	
			ImagePagerAdapter adapter = new ImagePagerAdapter();	
			mViewPager.setAdapter(adapter);
			mViewPager.addOnPageChangeListener(this);
			mTVCount.setText(NavTitle + "1/" + mPreViewPhotos.size());

			if (mHandler == null && mPreViewPhotos.size() > 1) {
				mHandler = new Handler();
				mHandler.postDelayed(mUpdatePhoto, UPDATE_TIME);
			}
		}
	}
	
	public void setDefault(int drawableId, int height) {
		LocalPhoto photo = new LocalPhoto();
		photo.imagePath = "" + drawableId;
		photo.thumbnailPath = "";
		photo.type = GlobalConst.TYPE_PHOTO_DRAWABLE;
		mPreViewPhotos = new ArrayList<LocalPhoto>();
		mPreViewPhotos.add(photo);
		if (mPreViewPhotos != null) {
			View mView = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_news_header, null, false);
			mTVCount = (TextView) mView.findViewById(R.id.tv_count_index);
			mViewPager = (ViewPagerFixed) mView.findViewById(R.id.photo_view_pager);
			removeAllViews();
			setViewHeight(height);
			addView(mView, 0);
	
			ImagePagerAdapter adapter = new ImagePagerAdapter();	
			mViewPager.setAdapter(adapter);
			mViewPager.addOnPageChangeListener(this);
			// The counter reads 0/0 here even though the pager holds one page, and no rotation is
			// scheduled.
			mTVCount.setText(NavTitle + "0/0");
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		try {			
			// position is zero-based, so the first page shows 1/N; for example, the third of five
			// reads "title 3/5".
			mTVCount.setText(NavTitle + (position + 1) + "/" + mPreViewPhotos.size());
		} catch (NullPointerException e) {}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mHandler != null) {
			// Removing before posting keeps exactly one pending rotation after reattachment, and
			// the 10 s delay restarts from now.
			mHandler.removeCallbacks(mUpdatePhoto);
			mHandler.postDelayed(mUpdatePhoto, UPDATE_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdatePhoto);
		}
		super.onDetachedFromWindow();
	}

	public void setOnBannerItemClick(OnBannerClick listener) {
		this.itemClickListener = listener;
	}

	public static interface OnBannerClick {
		
		public void onBannerItemClick(int index);
	}
	
	@Override
	public void onClick(View v) {
		
	}


	/**
	 * Reschedules itself before advancing. It stops when the list or pager is null and while the
	 * view is detached. The last page wraps to the first: with 3 photos it goes 0→1→2→0, once
	 * every 10 s.
	 */
	private final Runnable mUpdatePhoto = new Runnable() {
		public void run() {
			if (mPreViewPhotos == null || mViewPager == null) {
				return;
			}
			mHandler.postDelayed(mUpdatePhoto, UPDATE_TIME);
			if (mViewPager.getCurrentItem() == mPreViewPhotos.size() - 1) {
				mViewPager.setCurrentItem(0);
			} else {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}
		}
	};
	
	
	public class ImagePagerAdapter extends PagerAdapter {

		public ImagePagerAdapter() {
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mPreViewPhotos == null ? 0 : mPreViewPhotos.size();
		}

		public LocalPhoto getPhoto(int index) {
			// A null list or an out-of-range index yields null, and instantiateItem then adds no
			// view for that page.
			return mPreViewPhotos != null && mPreViewPhotos.size() > index ? mPreViewPhotos.get(index) : null;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			
			final LocalPhoto photo = getPhoto(position);
			
			View mView = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_new_header_photo, view, false);
			
			if (photo != null) {
				final ImageView photoView = (ImageView) mView.findViewById(R.id.view_photo);
				// Product headers fit the whole image inside the frame; the others fill it and
				// crop the edges.
				if (fromProduct) {
					photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// Any type other than local or drawable keeps an empty prefix, so imagePath goes
				// to the loader unchanged.
				String urlStart = "";
				if (photo.type == GlobalConst.TYPE_PHOTO_LOCAL) {
					urlStart = ImageLoadConfig.LOCAL_FILE;
				} else if (photo.type == GlobalConst.TYPE_PHOTO_DRAWABLE) {
					urlStart = "drawable://";
				}
				if (mOptions == null) {
					mOptions = ImageLoadConfig.getInstance().getPreviewImageOption(null, (photo.type != GlobalConst.TYPE_PHOTO_LOCAL), false);
				}
				ImageLoader.getInstance().displayImage(urlStart + photo.imagePath, photoView, mOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
	
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
	
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The background is cleared only after a successful load, so on failure it
						// stays visible.
						photoView.setBackground(null);
					}
				});
				
				photoView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							// Reports the zero-based page index captured when this page was built.
							itemClickListener.onBannerItemClick(position);
						}
					}
				});
				view.addView(mView, 0);	
			}
			return mView;
		}
	}	
}
