/*
 * Runs the email sign-up screen. The screen has six chained input fields and an optional avatar
 * picker. On the register click it checks the fields in a fixed order, then posts a registration
 * request. If that succeeds it registers the new id with the chat service and logs in at once with
 * the same username and password hash, then opens the main screen. A picked avatar is compressed
 * and base64-encoded on a worker thread into avatarBase64, which doRegist reads when it builds the
 * request. The locale for the request is looked up on first use.
 */
package com.zenvatia.login.regist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.login.R;
import com.zenvatia.login.data.ErrorToast;
import com.zenvatia.login.data.LoginPost;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.LocaleInfo;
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
import com.zenvatia.sdk.utils.LocaleUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Acts as its own click listener for the register button, the phone-register link and both avatar
 * views, and as the editor-action listener that moves focus between the NormalInputView fields.
 */
public class RegisterActEmail extends GMICBaseAct implements View.OnClickListener, NormalInputView.OnEditorActionListener
{

    /***************************fields***********************************************************************************************/
    /**email*/
    /**name*/
    /**company*/
    /**title*/
    /**phone number*/
    /**password*/
    private NormalInputView mViewEmail, mViewName, mViewCompany, mViewTitle, mViewPhone, mViewPwd;
    /**avatar*/
    private ImageView mIvAvat;
    /**data*/
    private LocaleInfo mLocaleInfo;
    /**
     * Filled from the photo picker result; only the first element is compressed and displayed.
     */
    private List<LocalPhoto> mPhotos;
    /**
     * Stays null until an avatar has been compressed, and doRegist then sends an empty string
     * instead.
     */
    private String avatarBase64;
	// 头像使用
	private DisplayImageOptions mOptions;
    /******************************fields end******************************************************************************************/

    
    
    /***********************************life*********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regist_new);
		// Must be set before initView, because initView passes mOptions to the first displayImage
		// call on the avatar view.
		mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false, true);
        initTitle(getString(R.string.reg_btn_register));
        initView();
    }
    /**********************************life end********************************************************************************************/
    
    
    
    /*******************************views**************************************************************************************************/
    /**
     * init views
     */
    private void initView()
    {
        // Each field except the password gets a position from 1 to 5; onEditorAction uses that
        // number to decide which field takes focus next.
        mViewEmail = (NormalInputView) findViewById(R.id.input_email);
        mViewEmail.setAvat(R.drawable.reg_email);
        mViewEmail.setHint(getString(R.string.reg_email));
        mViewEmail.setActionNext();
        mViewEmail.setInputTypeEmail();
        mViewEmail.setOnEditorActionListener(this);
        mViewEmail.setPosition(1);

        mViewName = (NormalInputView) findViewById(R.id.input_name);
        mViewName.setAvat(R.drawable.registered_name);
        mViewName.setHint(getString(R.string.reg_name));
        mViewName.setActionNext();
        mViewName.setInputTypeText();
        mViewName.setOnEditorActionListener(this);
        mViewName.setPosition(2);

        mViewCompany = (NormalInputView) findViewById(R.id.input_company);
        mViewCompany.setAvat(R.drawable.registered_company);
        mViewCompany.setHint(getString(R.string.reg_company));
        mViewCompany.setActionNext();
        mViewCompany.setInputTypeText();
        mViewCompany.setOnEditorActionListener(this);
        mViewCompany.setPosition(3);

        mViewTitle = (NormalInputView) findViewById(R.id.input_title);
        mViewTitle.setAvat(R.drawable.registered_title);
        mViewTitle.setHint(getString(R.string.reg_job_title));
        mViewTitle.setActionNext();
        mViewTitle.setInputTypeText();
        mViewTitle.setOnEditorActionListener(this);
        mViewTitle.setPosition(4);

        mViewPhone = (NormalInputView) findViewById(R.id.input_phone);
        mViewPhone.setAvat(R.drawable.registered_phone_number);
        mViewPhone.setHint(getString(R.string.reg_phone));
        mViewPhone.setActionNext();
        mViewPhone.setInputTypePhone();
        mViewPhone.setOnEditorActionListener(this);
        mViewPhone.setPosition(5);

        // The password field has no setPosition call because it uses the Done action, which closes
        // the keyboard instead of moving focus.
        mViewPwd = (NormalInputView) findViewById(R.id.input_pwd);
        mViewPwd.setAvat(R.drawable.registered_psaawork);
        mViewPwd.setHint(getString(R.string.reg_password));
        mViewPwd.setActionDone();
        mViewPwd.setInputTypePwd();
        mViewPwd.setOnEditorActionListener(this);

        Button btnRegister = (Button) findViewById(R.id.btn_reg_register);
        TextView tvRegPhone = (TextView) findViewById(R.id.tv_reg_phone_register);
        TextView tvRegAvat = (TextView) findViewById(R.id.tv_reg_avat);
        mIvAvat = (ImageView) findViewById(R.id.iv_reg_avat);

        // Loads an empty URI, so the avatar view shows whatever mOptions configures for an empty
        // image until a photo is chosen.
        ImageLoader.getInstance().displayImage("", mIvAvat, mOptions,null);


        btnRegister.setOnClickListener(this);
        tvRegPhone.setOnClickListener(this);
        tvRegAvat.setOnClickListener(this);
        mIvAvat.setOnClickListener(this);
    }
    /*****************************views end****************************************************************************************************/
    
    
    
    /************************Events***********************************************************************************************************/
    /**
     * onClick event
     *
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id.
        int viewId = v.getId();

        if (viewId == R.id.btn_reg_register)
        {// register
            // doRegist runs only when every check in checkBaseInfo passes; otherwise that method
            // has already shown a toast.
            if (checkBaseInfo())
            {
                doRegist();
            }
        }
        else if (viewId == R.id.tv_reg_phone_register)
        {// use mobile to regist - RegisterActPhoneSelect.java
            Intent intent = new Intent(this, RegisterActPhoneSelect.class);
            this.startActivity(intent);
            // Finishing here replaces this screen with the phone flow, so Back does not return to
            // the email form.
            finish();
        }
        else if (viewId == R.id.tv_reg_avat)
        {// select avatar
            // Opens the picker for one photo, limited to GlobalConst.AVATAR_MAX_KB; the result
            // comes back to onActivityResult under request code PHOTO_SEL.
            PhotoSelectActivity.startActForResult(this, PHOTO_SEL, GlobalConst.AVATAR_MAX_KB, 1, true, false);
        }
        else if (viewId == R.id.iv_reg_avat)
        {// select avatar
            // Tapping the avatar image does the same as tapping its label.
            PhotoSelectActivity.startActForResult(this, PHOTO_SEL, GlobalConst.AVATAR_MAX_KB, 1, true, false);
        }
    }

    /**
     * check if user has input the data completely
     *
     * @return
     */
    private boolean checkBaseInfo()
    {
        // The checks run in a fixed order and stop at the first failure, so the user sees exactly
        // one toast. For example, an empty name plus a bad email shows only the info tip.
        boolean valid = false;

        // Name, company and title only have to be non-empty; all three share the same tip.
        if (TextUtils.isEmpty(mViewName.getValue()))
        {
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
        }
        else if (TextUtils.isEmpty(mViewCompany.getValue()))
        {
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
        }
        else if (TextUtils.isEmpty(mViewTitle.getValue()))
        {
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
        }
        else
        {
            String email = mViewEmail.getValue();
            // The email check runs only after the three text fields are filled.
            if (!Utils.checkEmail(email))
            {
                ToastUtil.showToast(getString(R.string.reg_input_email_tip));
            }
            else
            {
                String sPhone = mViewPhone.getValue();
                // The phone value must pass Utils.isNumeric before the password is looked at.
                if (!Utils.isNumeric(sPhone))
                {
                    ToastUtil.showToast(getString(R.string.reg_input_phone_tip));
                }
                else
                {
                    String sPwd = mViewPwd.getValue();
                    // The password needs at least 6 characters: "abc12" (5) is rejected, "abc123"
                    // is accepted.
                    if (!TextUtils.isEmpty(sPwd) && sPwd.length() >= 6)
                    {
                        valid = true;
                    }
                    else
                    {
                        ToastUtil.showToast(getString(R.string.reg_input_password_tip));
                    }
                }
            }
        }
        return valid;
    }

    /**
     * handle the result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results and results without an Intent are ignored, which leaves any earlier
        // avatar in place.
        if (resultCode == Activity.RESULT_OK)
        {
            if (data == null)
            {
                return;
            }
            switch (requestCode)
            {
                case PHOTO_SEL:
                    // The picker returns its selection as a serialized list under the key
                    // "key_return_lst".
                    mPhotos = (List<LocalPhoto>) data.getSerializableExtra("key_return_lst");
                    if (mPhotos != null && mPhotos.size() > 0 && mIvAvat != null)
                    {
                        // The wait dialog is shown here on the UI thread and released inside the
                        // runOnUiThread block once compression ends.
                        showWaitDlg();
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {// 压缩宽高
                                // Bounds the image to a square of the smaller screen edge minus 50
                                // (a 1080-pixel edge gives 1030×1030). It then compresses the
                                // result again to fit AVATAR_MAX_KB and stores it as base64 for
                                // doRegist.
                                int size = DeviceUtils.getMinScreenSize() - 50;
                                // 压缩大小
                                byte[] avatarData = ImageTool.compressImage(ImageTool.compressImage(mPhotos.get(0).imagePath, size, size), GlobalConst.AVATAR_MAX_KB);
                                // 压缩完成
                                avatarBase64 = ImageTool.toBase64(avatarData);

                                // 进行图片显示
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Dialog and view calls are made here because this block
                                        // runs back on the UI thread.
                                        releaseWaitDlg();
        								// Fallback in case the options were never built, so
        								// displayImage always gets a non-null options object.
        								if (mOptions == null) {
        									mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false, false);
        								}
        			                    // The view shows the original local file, not the
        			                    // compressed bytes that will be uploaded.
        			                    ImageLoader.getInstance().displayImage(ImageLoadConfig.LOCAL_FILE + mPhotos.get(0).imagePath, mIvAvat, mOptions);

                                    }
                                });
                            }
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * regist by email and password
     */
    private void doRegist()
    {
        // Builds the registration request from the current field values; checkBaseInfo has already
        // validated them.
        RegistPost postData = new RegistPost();
        postData.IsEmail = true;
        postData.AvatarData = avatarBase64 == null ? "" : avatarBase64;
        // The email also serves as the username, and the follow-up login reuses this value.
        postData.UserName = mViewEmail.getValue();
        postData.Email = mViewEmail.getValue();
        // Only the MD5 hash of the password is sent; the same hash is reused for the automatic
        // login.
        postData.PasswordHash = Utils.getMD5OfString(mViewPwd.getValue());
        // Falls back to LocaleUtil.getTempLocale() when no locale has been set, so the country
        // fields are filled from that object.
        if (mLocaleInfo == null)
        {
            mLocaleInfo = LocaleUtil.getTempLocale();
        }
        postData.CountryCode = mLocaleInfo.code;
        postData.CountryCodeIso2 = mLocaleInfo.region;
        postData.Country = mLocaleInfo.ename;
        postData.Cellphone = mViewPhone.getValue();
        // First and last name are sent empty; the single name field goes into FullName.
        postData.FirstName = "";
        postData.LastName = "";
        postData.FullName = mViewName.getValue();
        postData.Title = mViewTitle.getValue();
        postData.Company = mViewCompany.getValue();
        postData.DeviceType = DeviceUtils.getMODEL();
        postData.GmicId = GlobalConst.DATA_GMIC_ID;

        // The dialog stays open across both the registration and the login requests and is
        // released in their callbacks.
        showWaitDlg();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("REG_URL"), RegistResponse.class, postData, null, new ReqCallBack<RegistResponse>()
        {
            @Override
            public void onSuccess(RegistResponse data)
            {
                if (data != null)
                {
                    // Any status other than CODE_OK goes to the registration error branch below.
                    if (data.StatusCode == GMICResponse.CODE_OK)
                    {// register success
                        // Registers the chat account with the server-issued Id, using the MD5 of
                        // that id's string form as its password.
                        ChatMng.getInstance().doRegist(data.Id, Utils.getMD5OfString(data.Id + ""), true, 1);
                        LoginPost loginPost = new LoginPost();
                        // The login request copies the device, hash and username from postData, so
                        // the user does not have to sign in by hand.
                        loginPost.DeviceType = postData.DeviceType;
                        loginPost.PasswordHash = postData.PasswordHash;
                        loginPost.UserName = postData.UserName;
                        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("LOGIN_URL"), LoginResponse.class, loginPost, null, new ReqCallBack<LoginResponse>()
                        {
                            @Override
                            public void onSuccess(LoginResponse data)
                            {
                                releaseWaitDlg();
                                if (data != null)
                                {
                                    if (data.StatusCode == GMICResponse.CODE_OK)
                                    {
                                        // The token is stored even when the response carries no
                                        // user info.
                                        UserMng.getInstance().setUserToken(data.AccessToken);
                                        // Only the first entry of UserBasicInfos becomes the
                                        // logged-in user; push setup runs only when that entry
                                        // exists.
                                        if (data.UserBasicInfos != null && data.UserBasicInfos.size() > 0)
                                        {
                                            UserMng.getInstance().setLoginUser(data.UserBasicInfos.get(0));
                                            ChatMng.getInstance().initJPush();
                                        }
                                        ToastUtil.showToast(getString(R.string.operate_success));
                                        GMICApp.NEED_RESTAR = true;
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://main"));
                                        startActivity(intent);

                                        // Closes the registration screen after the main screen is
                                        // launched.
                                        finish();
                                    }
                                    else
                                    {
                                        // A login error after a successful registration only shows
                                        // a toast; the account already exists and this screen
                                        // stays open.
                                        ToastUtil.showToast(ErrorToast.getLoginErrorMsg(data.StatusCode));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg)
                            {
                                releaseWaitDlg();
                                // Failed login transport shows a generic data error.
                                ToastUtil.showToast(getString(R.string.data_error));
                            }
                        });
                    }
                    else
                    {// regist failure
                        // Maps the registration status code to a user message before closing the
                        // dialog.
                        ToastUtil.showToast(ErrorToast.getRegistErrorMsg(data.StatusCode));
                        releaseWaitDlg();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg)
            {
                releaseWaitDlg();
                // Failed registration transport shows the same generic message as a failed login.
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }

    /**
     * set focus when click next
     *
     * @param v
     * @param actionId
     * @param event
     * @param editText
     * @param pos
     */
    @Override
    public void onEditorAction(TextView v, int actionId, KeyEvent event, EditText editText, int pos)
    {
        // Moves focus from position 1 (email) through name, company and title to position 5
        // (phone), which hands focus to the password field.
        if (actionId == EditorInfo.IME_ACTION_NEXT)
        {
            switch (pos)
            {
                case 1:
                    mViewName.setFocus();
                    break;
                case 2:
                    mViewCompany.setFocus();
                    break;
                case 3:
                    mViewTitle.setFocus();
                    break;
                case 4:
                    mViewPhone.setFocus();
                    break;
                case 5:
                    mViewPwd.setFocus();
                    break;
            }
        }
        else if (EditorInfo.IME_ACTION_DONE == actionId)
        {
            // Done comes only from the password field, and it just hides the keyboard; registering
            // still needs the button.
            DeviceUtils.closeSoftInput(this, editText);
        }
    }
    /**************************************Events end*******************************************************************************************/
    
    
    
    /**
     * request code
     *
     */
    private final int PHOTO_SEL = 101;
}
