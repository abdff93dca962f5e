/*
 * Shows the logged-in user's card (avatar, name, company and title) with a QR code built from
 * their user id, plus a button that opens the scanner in add-friend mode. initData fills the card
 * and then calls setQRCode. setQRCode builds the code text through getMyCode and getRamond and
 * renders it as a bitmap 180dp wide. The salt comes from the clock when the screen opens, so each
 * opening can produce a different code for the same id.
 */
package com.zenvatia.main.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.qrscan.QRCodeUtil;
import com.zenvatia.sdk.qrscan.QRcodeActivity;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AccountQRCodeActivity extends GMICBaseAct {
    private Unbinder mBind;
    @BindView(R.id.iv_qr_avat) ImageView mIvAvat;
    @BindView(R.id.iv_qr_scan) ImageView mIvScan;
    @BindView(R.id.tv_qr_name) TextView mTvName;
    @BindView(R.id.tv_qr_title) TextView mTvTitle;
    @BindView(R.id.tv_qr_company) TextView mTvCompany;
    @BindView(R.id.iv_qr_code) ImageView mIvCode;

    private UserInfo mLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_qrcode);
        mBind = ButterKnife.bind(this);
        initTitle(R.string.scan_qr_code);
        initData();
    }

    private void initData(){
        DisplayImageOptions options = ImageLoadConfig.getInstance()
                .getAvatarImageOption(false,true);
        // A missing user gives a toast and finish before setQRCode runs; getMyCode dereferences
        // mLoginUser, so it must only be reached in the else branch.
        mLoginUser = UserMng.getInstance().getLoginUser();
        if(mLoginUser == null){
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        }else{
            ImageLoader.getInstance().displayImage(mLoginUser.AvatarFileName
                    ,mIvAvat,options);
            mTvName.setText(mLoginUser.FullName);
            mTvCompany.setText(mLoginUser.Company);
            mTvTitle.setText(mLoginUser.Title);
            setQRCode();
        }
    }

    private void setQRCode(){
        // The 180dp side is converted to pixels so the code keeps the same physical size across
        // screen densities.
        int width = DeviceUtils.dip2px(180.0F);
        Bitmap bmp = QRCodeUtil.creatQRCodeBmp(getMyCode(),width);
        mIvCode.setImageBitmap(bmp);
    }

    //2 time-based digits + each char of the reversed id followed by those 2 digits
    private String getMyCode(){
        // The numeric id becomes a string so it can be walked one digit at a time.
        String strId = mLoginUser.UserId+"";
        // The salt is read once so that the prefix and every digit pair share the same two digits.
        String rStr = getRamond();
        int lenth = strId.length();
        StringBuilder sb = new StringBuilder();
        // Walking from the last index to 0 reverses the id. For id 123 with salt "34", the digits
        // 3, 2 and 1 become "334", "234" and "134".
        for(int i = lenth-1;i>=0 ;i--){
            sb.append(strId.charAt(i) + rStr);
        }
        // The salt is also the prefix, so the example above gives "34" + "334234134" =
        // "34334234134", which is 2 + 3×(length of the id) characters.
        return rStr + sb.toString();
    }

    private String getRamond(){
        // Fallback used only if the substring below throws.
        String rStr = "98";
        try{
            String str = String.valueOf(System.currentTimeMillis());
            // Takes the hundreds and tens digits of the millisecond clock; for a time string
            // ending "...12345" this yields "34".
            rStr = str.substring(str.length()-3,str.length()-1);
        }catch (Exception e){
            //ignore
        }
        return rStr;
    }


    @OnClick({R.id.iv_qr_scan})
    public void onClick(View v){
        int id = v.getId();
        if(id == R.id.iv_qr_scan){
            Intent intent = new Intent(this, QRcodeActivity.class);
            // The extra tells the scanner to treat a scanned code as an add-friend request.
            intent.putExtra("do_what", QRcodeActivity.DO_ADD_FRIEND);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBind != null){
            mBind.unbind();
        }
    }
}
