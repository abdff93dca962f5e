/*
 * Shows account settings whose content depends on whether a user is logged in. When logged in, it
 * shows the avatar, the name, the logout button and the divider, and hides the location row. When
 * logged out, it hides the avatar block, the logout button and the divider, and shows the location
 * row. onCreate binds the views with ButterKnife before initView and initData use them. Row clicks
 * open the matching activity, and logout clears each session manager before reopening the main
 * screen.
 */
package com.zenvatia.main.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.common.activity.AboutActivity;
import com.zenvatia.common.activity.AccountInfoActivity;
import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.mng.ListenerMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.view.LineViewNormal;
import com.zenvatia.widgets.button.GMButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivityNew extends GMICBaseAct {

    public static final String KEY_LOGIN = "KEY_LOGIN";

    @BindView(R.id.iv_setting_avat)
    ImageView mIvSettingAvat;
    @BindView(R.id.tv_setting_name)
    TextView mTvSettingName;
    @BindView(R.id.btn_logout)
    GMButton mBtnLogout;
    @BindView(R.id.view_location)
    LineViewNormal mViewLocation;
    @BindView(R.id.view_language)
    LineViewNormal mViewLanguage;
    @BindView(R.id.view_about)
    LineViewNormal mViewAbout;
    @BindView(R.id.layout_setting_avat)
    RelativeLayout mViewAvat;
    @BindView(R.id.view_Line_split)
    View mViewLine;
    /**
     * Set only once, in onCreate, from whether UserMng has a login user, so a login or logout
     * while this screen is open does not change it.
     */
    private boolean mIsLogin;
    private Unbinder mBind;
    private UserInfo mLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_new);
        mBind = ButterKnife.bind(this);
        initTitle(R.string.account_setting);

        UserInfo user = UserMng.getInstance().getLoginUser();
        mIsLogin = user != null;
        initView();
        initData();
    }

    private void initView() {
        mViewLanguage.setTVKey(R.string.account_language, -1);
        mViewLanguage.setEditalbe(false);
        mViewAbout.setTVKey(R.string.account_about, -1);
        mViewAbout.setEditalbe(false);
        if (mIsLogin) {
            //登陆了
            mBtnLogout.setVisibility(View.VISIBLE);
            mViewLocation.setVisibility(View.GONE);
            mViewLine.setVisibility(View.VISIBLE);
        } else {
            //未登陆
            mBtnLogout.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mViewLocation.setTVKey(R.string.account_location, -1);
            mViewLocation.setEditalbe(false);
            mViewLocation.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        // Reads the login user again rather than reusing the value from onCreate; when it is null
        // the whole avatar block is hidden, which also removes its click target.
        DisplayImageOptions options = ImageLoadConfig.getInstance().getAvatarImageOption(false, true);
        mLoginUser = UserMng.getInstance().getLoginUser();
        if (mLoginUser == null) {
            mViewAvat.setVisibility(View.GONE);
        } else {
            // Universal Image Loader loads the avatar from AvatarFileName into the image view
            // asynchronously, using the options built above.
            ImageLoader.getInstance().displayImage(mLoginUser.AvatarFileName, mIvSettingAvat, options);
            mTvSettingName.setText(mLoginUser.FullName);
        }
    }

    @OnClick({R.id.layout_setting_avat, R.id.view_language, R.id.view_about, R.id.btn_logout, R.id.view_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_logout:
                //Logout
                //清除登录用户
                UserMng.getInstance().doLogout();
                ChatMng.getInstance().doLogout();
                ChatMsgMng.getInstance().doLogout();
                ContactMng.getInstance().doLogout();
                UserDBHelper.getInstance().doLogout();
                if (ListenerMng.getInstance().mAvatarListener != null)
                    ListenerMng.getInstance().mAvatarListener.onAvatarChanged();
                GMICApp.NEED_RESTAR = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://main"));
                startActivity(intent);
                finish();
                break;
            case R.id.layout_setting_avat:
                // Rows other than logout only start another screen and leave this one open.
                Intent toAccountInfo = new Intent();
                toAccountInfo.setClass(this, AccountInfoActivity.class);
                startActivity(toAccountInfo);
                break;
            case R.id.view_language:
                Intent toLanguage = new Intent();
                toLanguage.setClass(this, LanguageActivity.class);
                startActivity(toLanguage);
                break;
            case R.id.view_about:
                Intent toAbout = new Intent();
                toAbout.setClass(this, AboutActivity.class);
                startActivity(toAbout);
                break;
            case R.id.view_location:
                Intent toMyBook = new Intent();
                toMyBook.setClass(this, GMICLocationsActivityNew.class);
                startActivity(toMyBook);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unbinding clears the bound view fields; mBind is null only if onCreate did not reach the
        // bind call.
        super.onDestroy();
        if (mBind != null) {
            mBind.unbind();
        }
    }
}
