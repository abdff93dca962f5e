/*
 * Collects the remaining sign-up details after the phone step: name, company, job title, email,
 * password and an optional avatar. It validates them, posts a registration request, and on success
 * registers a chat account and logs in right away. Country and phone values come from the
 * launching Intent. A chosen avatar is compressed on a worker thread into the Base64 string
 * avatarBase64, which doRegist reads later. A successful login returns RESULT_OK to the caller and
 * finishes; a failed request or a non-OK status shows a toast and dismisses the wait dialog.
 */
package com.zenvatia.login.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.login.R;
import com.zenvatia.login.data.ErrorToast;
import com.zenvatia.login.data.LoginPost;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.LoginResponse;
import com.zenvatia.sdk.bean.RegistPost;
import com.zenvatia.sdk.bean.RegistResponse;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.sdk.view.InputViewNormal;
import com.zenvatia.widgets.button.GMButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 注册,基本信息完善画面
 */
public class RegistBaseInfoAct extends GMICBaseAct implements View.OnClickListener,View.OnTouchListener{

    /**
     * Intent extra keys the caller must fill before starting this screen; initData reads all four,
     * and doRegist sends them in the registration post.
     */
    public static final String KEY_PHONE_NUMBER = "phone_num";
    public static final String KEY_COUNTYR = "country";
    public static final String KEY_COUNTRY_CODE = "code";
    public static final String KEY_COUNTRY_ISO = "iso";
    private InputViewNormal mViewMail;
    private InputViewNormal mViewName;
    private InputViewNormal mViewPassword;
    private InputViewNormal mViewJobTitle;
    private InputViewNormal mViewCompany;
    private ImageView mViewAvatar;
    private ScrollView mScrollView;
    private GMButton mBtnRegist;

    private String mCountryName;
    private String mCountryCode;
    private String mPhoneNum;
    private String mCountryIso;

    /**
     * Request code passed to PhotoSelectActivity and matched again in onActivityResult; the two
     * must stay equal or the picked avatar is ignored.
     */
    private final int PHOTO_SEL = 101;
    private DisplayImageOptions mOptions;
    /**
     * Stays null until an avatar has been processed; doRegist then sends an empty string instead
     * of image data.
     */
    private String avatarBase64;
    /**
     * Created lazily on the first touch that ends on an input field, and cleared in onDestroy so
     * pending scroll runnables do not run after the activity is gone.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regist_base_info);
        initTitle(R.string.reg_title);
        // Order matters: initData and initETListener use views that initView has just looked up,
        // so calling them first would dereference null fields.
        initView();
        initData();
        initETListener();
    }

    private void initView(){
        mBtnRegist = (GMButton) findViewById(R.id.btn_regist);
        mBtnRegist.setOnClickListener(this);

        mViewMail = (InputViewNormal) findViewById(R.id.view_input_mail);
        mViewMail.setTVKey(R.string.reg_email,R.drawable.ic_email);
        mViewName = (InputViewNormal) findViewById(R.id.view_input_name);
        mViewName.setTVKey(R.string.reg_name,R.drawable.ic_name);

        mViewPassword = (InputViewNormal) findViewById(R.id.view_input_password);
        mViewPassword.setTVKey(R.string.reg_password,R.drawable.ic_lock);
        mViewPassword.setPasswordType();

        mViewCompany = (InputViewNormal) findViewById(R.id.view_input_company);
        mViewCompany.setTVKey(R.string.reg_company,R.drawable.ic_company);

        mViewJobTitle = (InputViewNormal) findViewById(R.id.view_input_job_title);
        mViewJobTitle.setTVKey(R.string.reg_job_title,R.drawable.ic_job_title);

        mViewAvatar = (ImageView) findViewById(R.id.view_avatar);
        mViewAvatar.setOnClickListener(this);

        mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false,false);
        ImageLoader.getInstance().displayImage("",mViewAvatar,mOptions);

        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    private void initData(){

        // A missing extra leaves the matching field null, so doRegist would build the user name as
        // "null" plus the phone number.
        Intent intent = getIntent();
        if(intent != null){
            mCountryName = intent.getStringExtra(KEY_COUNTYR);
            mCountryCode = intent.getStringExtra(KEY_COUNTRY_CODE);
            mCountryIso = intent.getStringExtra(KEY_COUNTRY_ISO);
            mPhoneNum = intent.getStringExtra(KEY_PHONE_NUMBER);

            TextView tvPhoneNum = (TextView) findViewById(R.id.tv_phone);
            tvPhoneNum.setText(mPhoneNum);
        }
    }

    /**
     * Only the job title, company and mail fields get the scroll behaviour; name and password
     * fields do not.
     */
    private void initETListener(){
        mViewJobTitle.getEditText().setOnTouchListener(this);
        mViewCompany.getEditText().setOnTouchListener(this);
        mViewMail.getEditText().setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // The register button validates before any network call, while tapping the avatar opens a
        // single-photo picker limited by AVATAR_MAX_KB.
        int clickID = v.getId();
        if(clickID == R.id.btn_regist){
            //检测基本信息
            if(checkBaseInfo()){
                doRegist();
            }
        }else if(clickID == R.id.view_avatar){
            //头像选择拍照
            PhotoSelectActivity.startActForResult(this,PHOTO_SEL,GlobalConst.AVATAR_MAX_KB,1,true,false);
        }
    }

    /**
     * 基本信息检测
     * @return
     */
    private boolean checkBaseInfo(){
        // Checks run in a fixed order and stop at the first failure, so the user sees one tip at a
        // time. Name, company and job title share the same tip text.
        boolean result = false;
        if(TextUtils.isEmpty(mViewName.getInputValue())){
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
            return result;
        }
        if(TextUtils.isEmpty(mViewCompany.getInputValue())){
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
            return result;
        }
        if(TextUtils.isEmpty(mViewJobTitle.getInputValue())){
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
            return result;
        }

        // Email format is delegated to Utils.checkEmail; any value it rejects blocks registration.
        String email = mViewMail.getInputValue();
        if (!Utils.checkEmail(email)) {
            ToastUtil.showToast(getString(R.string.reg_input_email_tip));
            return result;
        }

        String password = mViewPassword.getInputValue();
        // The password must have at least 6 characters; for example "abc12" (5 characters) is
        // rejected and "abc123" passes.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.showToast(getString(R.string.reg_input_password_tip));
            return result;
        }

        result = true;
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null Intent skips all processing, and the previous avatar and
        // avatarBase64 stay as they were.
        if(resultCode == Activity.RESULT_OK && data != null){
            switch (requestCode){
                case PHOTO_SEL:
                    //图片选择完毕
                    @SuppressWarnings("unchecked")
                    final List<LocalPhoto> photos = (List<LocalPhoto>) data.getSerializableExtra("key_return_lst");
                    // Only the first photo is used. The wait dialog stays up until the worker
                    // thread hands control back to the UI thread.
                    if(photos != null && photos.size() > 0 && mViewAvatar != null){
                        showWaitDlg();
                        // Compression runs in two passes. The first scales the image to a square
                        // bound of the smaller screen side minus 50 (for example 1080 gives 1030).
                        // The second reduces quality toward AVATAR_MAX_KB. Both stay off the UI
                        // thread so decoding large files does not block input.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                //图片数据压缩
                                int size = DeviceUtils.getMinScreenSize() - 50;
                                //按照屏幕尺寸进行图片压缩
                                //再次进行质量压缩
                                byte[] arr = ImageTool.compressImage(ImageTool.compressImage(photos.get(0).imagePath,size,size),GlobalConst.AVATAR_MAX_KB);

                                //转换为base64字符数据
                                avatarBase64 = ImageTool.toBase64(arr);
                                // View updates and dialog dismissal must run on the UI thread, so
                                // the result is posted back through runOnUiThread.
                                RegistBaseInfoAct.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        releaseWaitDlg();

                                        if(mOptions == null){
                                            mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false,false);
                                        }

                                        // Shows the original file as the preview, not the
                                        // compressed bytes, by prefixing the path with the
                                        // loader's local-file scheme.
                                        ImageLoader.getInstance().displayImage(ImageLoadConfig.LOCAL_FILE+photos.get(0).imagePath,mViewAvatar,mOptions);
                                    }
                                });

                            }
                        }).start();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseHandler();
    }

    /**
     * 清理资源
     */
    private void releaseHandler(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event schedules a scroll. Returning false lets the EditText still
        // receive the touch and take focus.
        if(event.getAction() == MotionEvent.ACTION_UP){
            if(mHandler == null){
                mHandler = new Handler();
            }

            // After a 260 ms delay the scroll view moves so the register button's top edge is at
            // the top of the viewport, keeping the button in view once a field is tapped.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int y = mBtnRegist.getTop();
                        if (mScrollView != null) {
                            mScrollView.smoothScrollTo(0, y);
                        }
                    }catch (NullPointerException e){
                    }
                }
            },260);
        }
        return false;
    }

    private void doRegist(){
        // Builds the registration body from the Intent values and the form; FirstName and LastName
        // are sent empty while FullName carries the typed name.
        RegistPost postData = new RegistPost();
        postData.IsEmail = false;
        postData.AvatarData = avatarBase64 == null ? "":avatarBase64;
        // The user name joins the country code and phone without a separator; code "1" with phone
        // "5550100" gives "15550100".
        postData.UserName = mCountryCode + mPhoneNum;
        postData.Email = mViewMail.getInputValue();
        // Only an MD5 hex digest of the password is sent, and the same hash is reused for the
        // follow-up login.
        postData.PasswordHash = Utils.getMD5OfString(mViewPassword.getInputValue());
        postData.CountryCode = mCountryCode;
        postData.CountryCodeIso2 = mCountryIso;
        postData.Country = mCountryName;
        postData.Cellphone = mPhoneNum;
        postData.FirstName = "";
        postData.LastName = "";
        postData.FullName = mViewName.getInputValue();
        postData.Title = mViewJobTitle.getInputValue();
        postData.Company = mViewCompany.getInputValue();
        postData.DeviceType = DeviceUtils.getMODEL();

        // The dialog stays open through both the register and login requests and is released in
        // each terminal branch of the callbacks.
        showWaitDlg();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("REG_URL"), RegistResponse.class, postData, null,new ReqCallBack<RegistResponse>() {
            @Override
            public void onSuccess(RegistResponse data) {

                // A null response returns early without a toast or a dialog release.
                if(data == null){
                    return ;
                }
                // A non-OK status is turned into a user message by ErrorToast.getRegistErrorMsg,
                // and the user stays on this screen to retry.
                if(data.StatusCode != GMICResponse.CODE_OK){
                    //失败
                    ToastUtil.showToast(ErrorToast.getRegistErrorMsg(data.StatusCode));
                    releaseWaitDlg();
                }else{
                    //注册聊天账号,以整数Id作为账号
                    ChatMng.getInstance().doRegist(data.Id, Utils.getMD5OfString(""+(data.Id)),true,1);

                    //现在就进行登录
                    LoginPost loginPost = new LoginPost();
                    // The login reuses the values just registered. Its user name is the bare phone
                    // number, not the country-code-prefixed name used at registration.
                    loginPost.DeviceType = postData.DeviceType;
                    loginPost.PasswordHash = postData.PasswordHash;
                    loginPost.UserName = postData.Cellphone;

                    BaseRequest.getInstance().doPost(UrlMng.getUrlByName("LOGIN_URL"),
                            LoginResponse.class, loginPost, null, new ReqCallBack<LoginResponse>() {
                                @Override
                                public void onSuccess(LoginResponse data) {
                                   // The dialog is released first, so every outcome below,
                                   // including a null response, leaves the screen interactive.
                                   releaseWaitDlg();
                                    if (data != null) {
                                        if (data.StatusCode != GMICResponse.CODE_OK) {
                                            //登录失败
                                            ToastUtil.showToast(ErrorToast.getLoginErrorMsg(data.StatusCode));
                                        } else {
                                            //登录成功
                                            UserMng.getInstance().setUserToken(data.AccessToken);
                                            // The token is stored even when no user info is
                                            // returned. In that case no login user is set and push
                                            // is not started, but the screen still reports success
                                            // and finishes.
                                            if (data.UserBasicInfos != null && data.UserBasicInfos.size() > 0) {
                                                UserMng.getInstance().setLoginUser(data.UserBasicInfos.get(0));
                                                //极光推送初始化
                                                ChatMng.getInstance().initJPush();
                                            }
                                            ToastUtil.showToast(getString(R.string.operate_success));

                                            // RESULT_OK with an empty Intent tells the caller that
                                            // registration and login both completed.
                                            Intent intent = new Intent();
                                            setResult(Activity.RESULT_OK,intent);
                                            finish();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    // Transport failure of the login: registration has already
                                    // succeeded, yet the user only sees a generic data error and
                                    // stays on this screen.
                                    ToastUtil.showToast(getString(R.string.data_error));
                                    releaseWaitDlg();
                                }
                            });

                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Transport failure of the registration request itself, shown as the same generic
                // data error.
                ToastUtil.showToast(getString(R.string.data_error));
                releaseWaitDlg();
            }
        });

    }

}
