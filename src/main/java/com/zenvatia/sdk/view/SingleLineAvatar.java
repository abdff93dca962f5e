/*
 * Horizontal row of avatar slots sized to the screen: the constructor reads the avatar size and
 * margins from dimension resources, works out how many fit in the screen width less two side
 * margins, and adds that many ImageViews at once. resetView hides every slot, and setAvatarView
 * starts loading a URL into one slot through the image loader and shows it; slots not filled after
 * a reset stay hidden.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SingleLineAvatar extends LinearLayout {
	private int itemSize = -1;
	private int maxWidth = -1;
	private int lineCount = 3;
	private int viewMargin = 10;
	private DisplayImageOptions mOptions=null;
	public SingleLineAvatar(Context context) {
		super(context);
		initView();
	}

	public SingleLineAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initView() {
		mOptions=ImageLoadConfig.getInstance().getAvatarImageOption(true,true);
		itemSize = GMICApp.getDimenById(R.dimen.conf_speaker_avatar);
		viewMargin = GMICApp.getDimenById(R.dimen.lst_item_margin_normal);
		final int marginLst = GMICApp.getDimenById(R.dimen.lst_item_conf_margin);
		maxWidth = DeviceUtils.getScreenWidth() - marginLst * 2;
		// Each slot takes its size plus one margin, so a 1080px screen less 2×30px leaves 1020,
		// and with 100px avatars and 10px margins 1020/110 gives 9 slots.
		lineCount = maxWidth / (itemSize + viewMargin);
		addIView();
	}

	private void addIView() {
		if (lineCount > 0) {
			ImageView avatar;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemSize, itemSize);
			for (int i = 0; i < lineCount; i++) {
				avatar = new ImageView(getContext());
				param.setMargins(viewMargin, viewMargin, 0, viewMargin);
				avatar.setLayoutParams(param);
				addView(avatar);
			}
		}
	}

	public void resetView() {
		final int size = getChildCount();
		for (int i = 0; i < size; i++) {
			getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * index must be below the slot count, because getChildAt gives null beyond it and
	 * setVisibility then throws a NullPointerException.
	 */
	public void setAvatarView(int index, String url) {
		ImageView avatar = (ImageView) getChildAt(index);
		ImageLoader.getInstance().displayImage(url, avatar,mOptions, null);
		avatar.setVisibility(View.VISIBLE);
	}
}
