package com.zenvatia.login.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.login.R;
import com.zenvatia.login.data.ErrorToast;
import com.zenvatia.login.data.LoginPost;
import com.zenvatia.login.regist.RegisterActEmail;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LoginResponse;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.button.GMButton;

public class LoginActNew extends GMICBaseAct implements View.OnClickListener {

    /**
     * Request code for the registration screen; onActivityResult matches on it to close this
     * screen after a successful registration.
     */
    private final int REG_CODE = 10;

    private EditText mEtUserName;
    private EditText mEtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is only requested from API 19 on, where the flag exists.
        if(Build.VERSION.SDK_INT>=19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.act_login_new);
        initView();
    }

    private void initView(){
        mEtUserName = (EditText)findViewById(R.id.et_login_username);
        mEtPwd = (EditText)findViewById(R.id.et_login_pwd);
        // The keyboard offers Next on the user name field to move on to the password, and Done on
        // the password field.
        mEtUserName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEtPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               boolean flag = false;
                // Done on the password field only hides the keyboard and consumes the action; it
                // does not submit the login, which only the login button does.
                if(v.getId()== R.id.et_login_pwd && actionId ==EditorInfo.IME_ACTION_DONE){
                    DeviceUtils.closeSoftInput(LoginActNew.this,mEtPwd);
                    flag = true;
                }
                return flag;
            }
        });
        ImageView ivBack = (ImageView)findViewById(R.id.iv_login_back);
        TextView tvRegister = (TextView)findViewById(R.id.tv_login_register);
        TextView tvMore = (TextView)findViewById(R.id.tv_login_more);
        TextView tvForget = (TextView)findViewById(R.id.tv_login_forget);
        GMButton btnLogin = (GMButton)findViewById(R.id.btn_login_login);


        tvMore.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.tv_login_register) {
            Intent intent = new Intent();
            intent.setClass(LoginActNew.this, RegisterActEmail.class);
            // Started for a result so that a completed registration can also finish this activity.
            startActivityForResult(intent, REG_CODE);
        } else if (viewID == R.id.iv_login_back) {
            finish();
            DeviceUtils.closeSoftInput(LoginActNew.this,(EditText)findViewById(R.id.et_login_username));
        }else if(viewID==R.id.tv_login_forget){
            Intent intent = new Intent(LoginActNew.this, WebViewActivity.class);
            // The forgotten-password page opens in the in-app web view, with its URL looked up by
            // name and the title taken from resources.
            intent.putExtra("url_web", UrlMng.getUrlByName("FORGET_PWD_URL"));
            intent.putExtra("title", getString(R.string.login_forget_password));
            startActivity(intent);
        }else if(viewID == R.id.btn_login_login){
            login();
        }else if(viewID==R.id.tv_login_more){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://settingnew"));
            startActivity(intent);
        }
    }

    private void login(){
        String strUserName = mEtUserName.getText().toString();
        String strPwd = mEtPwd.getText().toString();
        // An empty user name or password stops here with the generic data error toast, before any
        // dialog or request.
        if(TextUtils.isEmpty(strUserName)
                ||TextUtils.isEmpty(strPwd)){
            ToastUtil.showToast(getString(R.string.data_error));
            return;
        }
        showWaitDlg();
        LoginPost loginPost = new LoginPost();
        loginPost.DeviceType = DeviceUtils.getMODEL();
        // The password is sent as its MD5 hash rather than as typed, and the device model goes in
        // DeviceType.
        loginPost.PasswordHash = Utils.getMD5OfString(strPwd);
        loginPost.UserName = strUserName;

        // Both callbacks release the wait dialog before doing anything else.
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("LOGIN_URL"), LoginResponse.class, loginPost, null, new ReqCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                releaseWaitDlg();
                // A null response body only closes the dialog; no toast is shown and the screen
                // stays open.
                if(data!=null) {
                    if(data.StatusCode == GMICResponse.CODE_OK){
                        // The token is stored even when the response carries no user info; in that
                        // case the user, friends and chat steps are skipped, but the screen still
                        // goes on to main.
                        UserMng.getInstance().setUserToken(data.AccessToken);
                        if(null!=data.UserBasicInfos&&data.UserBasicInfos.size()>0){
                            UserMng.getInstance().setLoginUser(data.UserBasicInfos.get(0));
                            UserMng.getInstance().initFriends();
                            UserMng.getInstance().initAddMeUser();
                            // The chat login uses the first user's id and, as its second argument,
                            // the MD5 of that id's decimal text.
                            ChatMng.getInstance().doLogin(
                                    data.UserBasicInfos.get(0).UserId,
                                    Utils.getMD5OfString(data.UserBasicInfos.get(0).UserId + ""),
                                    0);
                            ChatMng.getInstance().initJPush();
                        }
                        ToastUtil.showToast(getString(R.string.operate_success));
                        GMICApp.NEED_RESTAR = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://main"));
                        startActivity(intent);
                        finish();
                    }else{
                        // Any non-OK status is shown through the login error mapping, where
                        // unknown codes fall back to the generic error.
                        ToastUtil.showToast(ErrorToast.getLoginErrorMsg(data.StatusCode));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                releaseWaitDlg();
                // Transport failures ignore the error code and message and show the generic data
                // error.
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled registration, leave this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REG_CODE:
                    finish();
                    break;
                default:

                    break;
            }
        }
    }
}
