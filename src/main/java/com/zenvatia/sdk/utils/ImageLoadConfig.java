/*
 * Builds Universal Image Loader display options for each kind of image in the app: small
 * thumbnails, rounded and circular avatars, large previews and rounded banners. Each getter
 * returns a new DisplayImageOptions. The caller supplies only the cache flags, plus the thumbnail
 * for previews. Each kind fixes its own placeholders, subsampling mode, EXIF handling and RGB_565
 * bitmap format. The rounded variants read their corner radius through the shared application
 * object, so that object must already be able to resolve resources when they are called.
 */
package com.zenvatia.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoadConfig {

	/**
	 * Created lazily and then reused. The class holds no other state, so sharing one instance
	 * changes nothing between calls.
	 */
	private static ImageLoadConfig config;
	/**
	 * URI scheme prefixes that callers prepend to a remote address, a drawable resource or a local
	 * path to form a URI the loader can open.
	 */
	public static final String HTTP_FILE = "http://";
	public static final String URI_DRAWABLE = "drawable://";
	public static String LOCAL_FILE = "file://";
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static ImageLoadConfig getInstance(){
		if (config == null) {
			config = new ImageLoadConfig();
		}
		return config;
	}

	/**
	 * 
	 * @param cacheInMemory
	 *            是否缓存到内存
	 * @param cacheOnDisk
	 *            是否缓存到SD
	 * @return 返回app里面统一用的SmallImage图片加载配置
	 */
	public DisplayImageOptions getSmallImageOption(boolean cacheInMemory,
			boolean cacheOnDisk) {
		// One drawable covers the loading, empty-URI and failure states, so the view is never left
		// blank. Power-of-two subsampling is used here and for banners, while avatars and previews
		// use integer subsampling. RGB_565 drops alpha and uses half the memory per pixel of
		// ARGB_8888.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_preview_small)
				.showImageForEmptyUri(R.drawable.ic_preview_small)
				.showImageOnFail(R.drawable.ic_preview_small)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 
	 * @param cacheInMemory
	 *            是否缓存到内存
	 * @param cacheOnDisk
	 *            是否缓存到SD
	 * @return 返回app里面统一用的Avatar图片加载配置
	 */
	public DisplayImageOptions getAvatarImageOption(boolean cacheInMemory,
			boolean cacheOnDisk) {
		// The corner radius is read from the radius_normal dimension resource through the
		// application object each time these options are built.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_corner_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_corner_avatar)
				.showImageOnFail(R.drawable.ic_default_corner_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(
						new RoundedBitmapDisplayer(
								(GMICApp.getDimenById(R.dimen.radius_normal))))
				.build();
	}

	/**
	 * 圆形头像
	 * 
	 * @param cacheInMemory 是否缓存到内存
	 * @param cacheOnDisk 是否缓存到SD
	 * @return 圆形头像图片加载配置
	 */
	public DisplayImageOptions getCricleAvatarImageOption(
			boolean cacheInMemory, boolean cacheOnDisk) {
		// The same settings as the rounded avatar, but clipped to a circle by
		// CircleBitmapDisplayer and using its own placeholder.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_me)
				.showImageForEmptyUri(R.drawable.ic_me)
				.showImageOnFail(R.drawable.ic_me)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	/**
	 * 
	 * @param thumbBmp
	 *            缩略图，不为空时作为占位图显示
	 * @param cacheOnDisk
	 *            是否缓存到SD
	 * @param needPreview
	 *            无缩略图时，为true会显示一个预览框，为false不显示预览图
	 * @return 预览大图的加载配置
	 */
	public DisplayImageOptions getPreviewImageOption(Bitmap thumbBmp,
			boolean cacheOnDisk, boolean needPreview) {
		DisplayImageOptions option;
		// Stays null when no thumbnail is passed or when wrapping it throws NullPointerException.
		// Both cases fall through to the no-thumbnail branches below.
		BitmapDrawable bd = null;
		if (thumbBmp != null) {
			try {
				bd = new BitmapDrawable(GMICApp.getContext().getResources(),
						thumbBmp);
			} catch (NullPointerException e) {

			}
		} 

		if (bd == null) {// 无缩略图
			if (needPreview) {// 显示默认画布

				// The large placeholder frame covers loading, empty and failed loads. Preview
				// options never cache in memory; only disk caching follows the caller.
				option = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.ic_preview_large)
						.showImageForEmptyUri(R.drawable.ic_preview_large)
						.showImageOnFail(R.drawable.ic_preview_large)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.cacheInMemory(false).cacheOnDisk(cacheOnDisk)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
			} else {// 不显示默认画布
				// No placeholders are set, so the target view keeps whatever it showed until the
				// image arrives.
				option = new DisplayImageOptions.Builder()
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false)
						.cacheOnDisk(cacheOnDisk).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
			}
		} else {// 以缩略图作为占位图，不缓存到内存
			// The thumbnail drawable stands in for all three states, so a failed or empty load
			// leaves the thumbnail visible.
			option = new DisplayImageOptions.Builder().showImageOnLoading(bd)
					.showImageForEmptyUri(bd).showImageOnFail(bd)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false)
					.cacheOnDisk(cacheOnDisk).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return option;
	}
	
	
	/**
	 * 带圆角的Banner图片加载配置
	 * @param cacheInMemory 是否缓存到内存
	 * @param cacheOnDisk 是否缓存到SD
	 * @return Banner图片加载配置，构建失败时为null
	 */
	public DisplayImageOptions getBannerWithCornerOption(boolean cacheInMemory, boolean cacheOnDisk) {
		// Stays null if building throws, and that null is returned, so callers must check for it
		// before passing it to the loader.
		DisplayImageOptions options = null;
		try {
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.exhi_banner_default)
			.showImageForEmptyUri(R.drawable.exhi_banner_default)
			.showImageOnFail(R.drawable.exhi_banner_default)
			.cacheInMemory(cacheInMemory)
			.cacheOnDisk(cacheOnDisk)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(
								(GMICApp.getDimenById(R.dimen.radius_normal))))
			.build();
				
		} catch (Exception e) {
		}
		return options;
	}
}
