/*
 * Speaker card that fills a name line, a company line and an avatar image, all found by id after
 * inflation. setInfo writes the two text lines and starts an asynchronous avatar load with the
 * image loader's avatar options.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SpeakerInfoView extends LinearLayout {

	public SpeakerInfoView(Context context) {
		super(context);
	}

	public SpeakerInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView mTVName;
	private TextView mTVCompany;
	private ImageView mAvatar;
	DisplayImageOptions mOptions = null;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mOptions=ImageLoadConfig.getInstance().getAvatarImageOption(false,true);
		mTVName = (TextView) findViewById(R.id.tv_base);
		mTVCompany = (TextView)findViewById(R.id.tv_company);
		mAvatar = (ImageView)findViewById(R.id.view_avatar);
	}
	public void setTVSingleLine(boolean singleLine){
		if(mTVName!=null){
			mTVName.setSingleLine(singleLine);
		}
	}
	/**
	 * The views are written only when the avatar view was found. The title is trimmed and appended
	 * in brackets, so name "A" with title " CEO " shows "A (CEO)"; a null, empty or blank title
	 * adds nothing.
	 */
	public void setInfo(String urlAvatar,String name,String title,String company){
		if(mAvatar!=null){
			if(title!=null){
				title=title.trim();
			}
			mTVName.setText(name+(TextUtils.isEmpty(title)?"":(" ("+title+")")));
			mTVCompany.setText(company);
			ImageLoader.getInstance().displayImage(urlAvatar, mAvatar,mOptions, null);
		}
	}
}
