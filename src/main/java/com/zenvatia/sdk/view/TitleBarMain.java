/*
 * Builds the main screen's header from its inflated children: an avatar button, a right-hand image
 * button, a title text, a three-tab indicator, a two-tab indicator and a new-item tip. Only one of
 * three modes shows at a time, because setTitle, setThreeTab and setTwoTab each hide the other
 * two. Tab changes from either indicator are forwarded to one OnTabItemClick listener. Title and
 * right-button clicks go to their own listeners along with currPos, which the owner must keep
 * current through setCurrPos.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TitleBarMain extends RelativeLayout implements View.OnClickListener,MainThreeTab.ISetItem,MainTwoTab.ITwoSetItem{
	public static final int TAB_NEWS		= 0;
	public static final int TAB_EXHIBITION	= 1;
	public static final int TAB_AGENDA		= 2;
	public static final int TAB_MSG			= 3;
	public static final int TAB_FOUND		= 4;

	private TextView mTVTitle;
	private ImageView mIVRight;
	private ImageView mAvatar;
	private MainThreeTab mThreeTab;
	private MainTwoTab mTwoTab;
	private View mNewTips;
	/**
	 * Index handed to the title and right-button listeners; only setCurrPos changes it, so it
	 * stays 0 until the owner sets it.
	 */
	private int currPos = 0;
	
	public TitleBarMain(Context context) {
		super(context);
	}
	
	public TitleBarMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mAvatar = (ImageView) findViewById(R.id.iv_me);
		mAvatar.setOnClickListener(this);
		refreshAvatar();

		mIVRight = (ImageView) findViewById(R.id.iv_right);
		mIVRight.setOnClickListener(this);

		mTVTitle = (TextView) findViewById(R.id.tv_title);
		mTVTitle.setOnClickListener(this);
		
		mThreeTab = (MainThreeTab) findViewById(R.id.view_three_indicator);
		mThreeTab.setCallBack(this);

		mTwoTab = (MainTwoTab) findViewById(R.id.view_two_indicator);
		mTwoTab.setCallBack(this);

		mNewTips = findViewById(R.id.new_tip_title);
	}

	/**
	 * Call this again after the login state changes, since otherwise the avatar is loaded only
	 * once, at inflation.
	 */
	public void refreshAvatar(){
		ImageLoader.getInstance().displayImage(UserMng.getInstance().getLoginUserAvatar(), mAvatar, ImageLoadConfig.getInstance().getCricleAvatarImageOption(false, true), null);
	}
	
	/**
	 * The avatar opens an account screen when the user is logged in and a login screen otherwise,
	 * each through an ACTION_VIEW intent on a custom URI; the other two clicks are dropped while
	 * their listener is null.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.iv_me) {
			if(UserMng.getInstance().isLogin()){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://accountnew"));
				getContext().startActivity(intent);
			}else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://loginnew"));
				getContext().startActivity(intent);
			}
		}else if(v.getId() == R.id.iv_right) {
			if(iRCallBack != null) {
				iRCallBack.onRightClick(currPos);
			}

		}else if(v.getId() == R.id.tv_title) {
			if(iTCallBack != null) {
				iTCallBack.onTitleClick(currPos);
			}

		}
	}
	
	/**
	 * A null title keeps the previous text. With a positive drawableResID the drawable sits to the
	 * right of the text, and its bounds are set to its minimum size first because
	 * setCompoundDrawables draws with the bounds already on the drawable; any other value removes
	 * it.
	 */
	public void setTitle(String title, int drawableResID) {
		if(mTVTitle != null) {
			mTVTitle.setVisibility(VISIBLE);
			if (title != null)
				mTVTitle.setText(title);
			if(drawableResID > 0) {
				Drawable drawable = GMICApp.getDrawableById(drawableResID);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mTVTitle.setCompoundDrawables(null, null, drawable, null);
			}else {
				mTVTitle.setCompoundDrawables(null, null, null, null);
			}
		}
		if(mThreeTab != null)
			mThreeTab.setVisibility(GONE);
		if(mTwoTab != null)
			mTwoTab.setVisibility(GONE);
	}

	public void setThreeTab(int newsTabRes, int eventTabRes, int agendaRes) {
		if (mTVTitle != null)
			mTVTitle.setVisibility(GONE);
		if (mTwoTab != null)
			mTwoTab.setVisibility(GONE);
		if (mThreeTab != null) {
			mThreeTab.setVisibility(VISIBLE);
			mThreeTab.setSubTabs(newsTabRes, eventTabRes, agendaRes);
		}
	}

	public void setTwoTab(int LTabRes, int RTabRes) {
		if(mTVTitle != null)
			mTVTitle.setVisibility(GONE);
		if(mThreeTab != null)
			mThreeTab.setVisibility(GONE);
		if(mTwoTab != null) {
			mTwoTab.setVisibility(VISIBLE);
			mTwoTab.setSubTabs(LTabRes, RTabRes);
		}
	}
	
	public void setCurrPos(int pos) {
		currPos = pos;
	}
	
	/**
	 * Sends the index to whichever tab indicator is visible, checking the three-tab one first;
	 * with neither visible the call does nothing.
	 */
	public void setTabIndex(int index) {
		if(mThreeTab != null && mThreeTab.getVisibility() == VISIBLE) {
			mThreeTab.setPageIndex(index);
		}else if(mTwoTab != null && mTwoTab.getVisibility() == VISIBLE) {
			mTwoTab.setPageIndex(index);
		}
	}
	
	/**
	 * Any negative resID hides the button; zero or above shows it with that image.
	 */
	public void setRightResid(int resID) {
		if(mIVRight != null) {
			if(resID < 0) {
				mIVRight.setVisibility(GONE);
			}else {
				mIVRight.setVisibility(VISIBLE);
				mIVRight.setImageResource(resID);
			}
		}
	}
	
	/**
	 * Both tab indicators report through this one listener, so from the call alone it cannot tell
	 * which indicator changed.
	 */
	public void OnItemChanges(int index) {
		if(iCallBack != null) {
			iCallBack.OnItemChanges(index);
		}
	}
	
	public void OnTItemChanges(int index) {
		if(iCallBack != null) {
			iCallBack.OnItemChanges(index);
		}
	}
	
	private OnTabItemClick iCallBack = null;
	public void setCallBack(OnTabItemClick iBack) {
		iCallBack = iBack;
	}
	
	private OnIVRightClick iRCallBack = null;
	public void setRCallBack(OnIVRightClick iBack) {
		iRCallBack = iBack;
	}
	
	public interface OnIVRightClick {
		public void onRightClick(int index);
	} 
	
	public interface OnTabItemClick {
		public void OnItemChanges(int index);
	}

	private OnTitleClick iTCallBack = null;
	public void setTitleCallBack(OnTitleClick iBack) {
		iTCallBack = iBack;
	}

	public interface OnTitleClick {
		public void onTitleClick(int index);
	}

	public void setNewTipShow(boolean isShow) {
		if (null != mNewTips)
			mNewTips.setVisibility(isShow ? VISIBLE : GONE);
	}

	public void setTwoTabTip1Show(boolean isShow) {
		if (null != mTwoTab)
			mTwoTab.setTip1Show(isShow);
	}

	public void setTwoTabTip2Show(boolean isShow) {
		if (null != mTwoTab)
			mTwoTab.setTip2Show(isShow);
	}
}
