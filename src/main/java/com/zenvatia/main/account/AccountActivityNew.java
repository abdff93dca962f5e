/*
 * A profile hub for the logged-in user: it shows their avatar and name, shows a marker when new
 * bookings exist, and opens the account screens. onCreate binds the views and then runs initData.
 * If there is no session, initData shows a toast and closes the screen. onResume re-checks
 * ExhibitorNotifyMng on every return to the front. onRestart re-reads the session, so a logout
 * made in a screen opened from here closes this one. onDestroy releases the view bindings.
 */
package com.zenvatia.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.common.activity.AccountInfoActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.mng.ExhibitorNotifyMng;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AccountActivityNew extends GMICBaseAct  {
    @BindView(R.id.iv_my_avat) ImageView mIvMyAvat;
    @BindView(R.id.tv_my_name) TextView mTvMyName;
    @BindView(R.id.tv_my_request) TextView mTvMyRequest;
    @BindView(R.id.tv_my_fav) TextView mTvMyFav;
    @BindView(R.id.tv_my_qrcode) TextView mTvMyQrcode;
    @BindView(R.id.tv_my_location) TextView mTvMyLocation;
    @BindView(R.id.tv_my_setting) TextView mTvMySetting;
    @BindView(R.id.iv_my_close) ImageView mIvMyClose;
    @BindView(R.id.view_my_new_tip) View mNewTip;
    /**
     * Snapshot of the logged-in user, replaced by initData and onRestart; null means there is no
     * session.
     */
    private UserInfo mLoginUser;

    /**
     * Handle returned by ButterKnife.bind, kept so onDestroy can release the bound views.
     */
    private Unbinder mBind;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_new);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout, and initData writes to the bound fields, so it has to run last.
        mBind = ButterKnife.bind(this);
        initData();
    }

    private void initData(){
        mLoginUser = UserMng.getInstance().getLoginUser();
        // With no session the screen shows a toast and finishes, and the avatar and name views are
        // never filled.
        if(mLoginUser == null){
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        }else{
            DisplayImageOptions avatOption = ImageLoadConfig.getInstance()
                    .getAvatarImageOption(false,true);
            // The avatar is loaded asynchronously from AvatarFileName into the view, using the
            // shared avatar display options.
            ImageLoader.getInstance().displayImage(mLoginUser.AvatarFileName
                    ,mIvMyAvat,avatOption);
            mTvMyName.setText(mLoginUser.FullName);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so bookings that arrived while another screen was on top show up
        // when the user comes back; INVISIBLE keeps the marker's layout space.
        if(ExhibitorNotifyMng.getInstance().hasNewBooking()){
            mNewTip.setVisibility(View.VISIBLE);
        }else{
            mNewTip.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({  R.id.iv_my_avat,
                R.id.tv_my_setting,
                R.id.tv_my_request,
                R.id.tv_my_qrcode,
                R.id.tv_my_location,
                R.id.tv_my_fav,
                R.id.iv_my_close})
    public void onClick(View v){
        // One handler serves all seven bound views and branches on the view id. Six branches open
        // a screen, and the close icon finishes this activity.
        int id = v.getId();
        Intent i;
        if(id == R.id.iv_my_avat){
            //头像
            i = new Intent();
            i.setClass(this, AccountInfoActivity.class);
            startActivity(i);
        }else if(id == R.id.tv_my_setting){
            i = new Intent();
            i.setClass(this, SettingActivityNew.class);
            startActivity(i);
        }else if(id == R.id.tv_my_request){
            i = new Intent();
            i.setClass(this, RequestActivity.class);
            startActivity(i);
        }else if(id == R.id.tv_my_qrcode){
            i = new Intent();
            i.setClass(this, AccountQRCodeActivity.class);
            startActivity(i);
        }else if(id == R.id.tv_my_location){
            i = new Intent();
            i.setClass(this, GMICLocationsActivityNew.class);
            startActivity(i);
        }else if(id == R.id.tv_my_fav){
            i = new Intent();
            i.setClass(this, MyFavAct.class);
            startActivity(i);
        }else if(id == R.id.iv_my_close){
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reading the user again on restart means a session ended elsewhere closes this screen.
        // Otherwise initData redraws the avatar and name from the current user.
        mLoginUser = UserMng.getInstance().getLoginUser();
        if(mLoginUser == null){
            finish();
        }else{
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBind stays null if onCreate never reached the bind call, so unbinding is skipped in
        // that case.
        if(mBind != null){
            mBind.unbind();
        }
    }
}
