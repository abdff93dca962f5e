/*
 * Runs the second registration step. The country name, dialing code, ISO code and phone number
 * arrive as intent extras from the previous screen. The user fills in profile fields and can pick
 * an avatar, which a worker thread compresses and stores as Base64. The form is validated, then
 * posted as a registration request. A successful registration is followed by IM account creation
 * and a login with the same cellphone and password hash, after which the session is stored and the
 * main screen opens. initView must run before initData, because initData writes the incoming
 * number into mViewPhone.
 */
package com.zenvatia.login.regist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RegisterActPhone extends GMICBaseAct implements View.OnClickListener, NormalInputView.OnEditorActionListener {
	/**
	 * Extra keys shared with RegisterActPhoneSelect, which puts these values into the intent that
	 * starts this screen.
	 */
	public static final String KEY_COUNTRY_CODE = "code";
	public static final String KEY_COUNTRY_ISO = "iso";
	public static final String KEY_COUNTYR = "country";
	public static final String KEY_PHONE_NUMBER = "phone_num";

	private NormalInputView mViewName, mViewCompany, mViewTitle, mViewEmail, mViewPhone, mViewPwd;
	private ImageView mIvAvat;

	private DisplayImageOptions mOptions;
	private final int PHOTO_SEL = 101;// 图片选择
	/**
	 * Written on the photo worker thread and read by doRegist; it stays null until an avatar is
	 * picked, and null is sent as an empty string.
	 */
	private String avatarBase64;
	private String mCountryName, mCountryCode, mCountryIso, mPhoneNum;

	private boolean isSMSSDKReady;
	private LocaleInfo mLocaleInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_regist_new_phone);

		mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false, true);

		initTitle(getString(R.string.reg_btn_register));
		initView();
		initData();
	}

	private void initView() {
		mViewPhone = (NormalInputView) findViewById(R.id.input_phone);
		mViewPhone.setAvat(R.drawable.registered_phone_number);
		mViewPhone.setHint(getString(R.string.reg_phone));
		mViewPhone.setActionNext();
		mViewPhone.setInputTypePhone();
		mViewPhone.setOnEditorActionListener(this);
		// Positions 1 to 5 tell onEditorAction which field comes next; the password field has no
		// position and ends input with Done instead.
		mViewPhone.setPosition(1);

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

		mViewEmail = (NormalInputView) findViewById(R.id.input_email);
		mViewEmail.setAvat(R.drawable.reg_email);
		mViewEmail.setHint(getString(R.string.reg_email));
		mViewEmail.setActionNext();
		mViewEmail.setInputTypeEmail();
		mViewEmail.setOnEditorActionListener(this);
		mViewEmail.setPosition(5);

		mViewPwd = (NormalInputView) findViewById(R.id.input_pwd);
		mViewPwd.setAvat(R.drawable.registered_psaawork);
		mViewPwd.setHint(getString(R.string.reg_password));
		mViewPwd.setActionDone();
		mViewPwd.setInputTypePwd();
		mViewPwd.setOnEditorActionListener(this);
		

		Button btnRegister = (Button) findViewById(R.id.btn_reg_register);
		TextView tvAvatar = (TextView) findViewById(R.id.tv_reg_avat);
		mIvAvat = (ImageView) findViewById(R.id.iv_reg_avat);

		ImageLoader.getInstance().displayImage("", mIvAvat, mOptions, null);

		btnRegister.setOnClickListener(this);
		tvAvatar.setOnClickListener(this);
		mIvAvat.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			mCountryName = intent.getStringExtra(KEY_COUNTYR);
			mCountryCode = intent.getStringExtra(KEY_COUNTRY_CODE);
			mCountryIso = intent.getStringExtra(KEY_COUNTRY_ISO);
			mPhoneNum = intent.getStringExtra(KEY_PHONE_NUMBER);
			// Only the phone field is pre-filled; the country values stay in fields and go
			// straight into the request in doRegist.
			mViewPhone.setValue(mPhoneNum);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_reg_register) {
			if (checkBaseInfo()) {
				doRegist();
			}
		} else if (id == R.id.tv_reg_avat) {
			// Both the avatar label and the image open the same picker under PHOTO_SEL, and
			// onActivityResult matches that code.
			PhotoSelectActivity.startActForResult(RegisterActPhone.this, PHOTO_SEL, GlobalConst.AVATAR_MAX_KB, 1, true, false);
		} else if (id == R.id.iv_reg_avat) {
			PhotoSelectActivity.startActForResult(RegisterActPhone.this, PHOTO_SEL, GlobalConst.AVATAR_MAX_KB, 1, true, false);
		}
	}

	/**
	 * Checks run in screen order and stop at the first failure, so only one toast shows at a time.
	 * The password must have at least 6 characters, so "12345" is rejected.
	 */
	private boolean checkBaseInfo() {
		if (TextUtils.isEmpty(mViewName.getValue())) {
			ToastUtil.showToast(getString(R.string.reg_input_info_tip));
			return false;
		} else if (TextUtils.isEmpty(mViewCompany.getValue())) {
			ToastUtil.showToast(getString(R.string.reg_input_info_tip));
			return false;
		} else if (TextUtils.isEmpty(mViewTitle.getValue())) {
			ToastUtil.showToast(getString(R.string.reg_input_info_tip));
			return false;
		} else if (!Utils.checkEmail(mViewEmail.getValue())) {
			ToastUtil.showToast(getString(R.string.reg_input_email_tip));
			return false;
		} else if (!Utils.isNumeric(mViewPhone.getValue())) {
			ToastUtil.showToast(getString(R.string.reg_input_phone_tip));
			return false;
		} else if (TextUtils.isEmpty(mViewPwd.getValue()) || mViewPwd.getValue().length() < 6) {
			ToastUtil.showToast(getString(R.string.reg_input_password_tip));
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK && null != data) {
			final List<LocalPhoto> photos;
			switch (requestCode) {
			case PHOTO_SEL:
				// The picker returns its selection under this key; only the first photo is used.
				photos = (List<LocalPhoto>) data.getSerializableExtra("key_return_lst");
				if (null != photos && photos.size() > 0 && null != mIvAvat) {
					// The wait dialog stays up until the UI-thread runnable below releases it
					// after compression.
					showWaitDlg();
					new Thread(new Runnable() {
						@Override
						public void run() {

							// The target box is a square just under the shorter screen side. For a
							// 1080-pixel minimum side that gives 1030 by 1030.
							int mIconW = DeviceUtils.getMinScreenSize() - 50;
							int mIconH = mIconW;
							Bitmap iconBuff;
							byte[] outBuff;
							// 根据路径压缩图片
							iconBuff = ImageTool.compressImage(photos.get(0).imagePath, mIconW, mIconH);

							// 压缩图片到指定大小
							outBuff = ImageTool.compressImage(iconBuff, GlobalConst.AVATAR_MAX_KB);
							avatarBase64 = ImageTool.toBase64(outBuff);

							// Views may only be touched on the main thread, so the preview is
							// posted back there. It loads the original file path, not the
							// compressed bytes.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									releaseWaitDlg();
									if (null == mOptions) {
										mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false, false);
									}
									ImageLoader.getInstance().displayImage(ImageLoadConfig.LOCAL_FILE + photos.get(0).imagePath, mIvAvat, mOptions);
								}
							});
						}
					}).start();

				}
				break;
			}
		}
	}

	private void doRegist() {
		final RegistPost postData = new RegistPost();
		postData.IsEmail = false;
		postData.AvatarData = null == avatarBase64 ? "" : avatarBase64;
		// The account name joins the dialing code and the number from the intent, e.g. "86" +
		// "13800000000" gives "8613800000000". Cellphone below instead takes the field's current
		// text.
		postData.UserName = mCountryCode + mPhoneNum;
		postData.Email = mViewEmail.getValue();
		// Only the hash from Utils.getMD5OfString is sent; the login request reuses this same
		// value.
		postData.PasswordHash = Utils.getMD5OfString(mViewPwd.getValue());
		postData.CountryCode = mCountryCode;
		postData.CountryCodeIso2 = mCountryIso;
		postData.Country = mCountryName;
		postData.Cellphone = mViewPhone.getValue();
		postData.FirstName = "";// 暂无姓
		postData.LastName = "";// 暂无名
		postData.FullName = mViewName.getValue();
		postData.Title = mViewTitle.getValue();
		postData.Company = mViewCompany.getValue();
		postData.DeviceType = DeviceUtils.getMODEL();

		showWaitDlg();
		BaseRequest.getInstance().doPost(UrlMng.getUrlByName("REG_URL"), RegistResponse.class, postData, null, new ReqCallBack<RegistResponse>() {
			@Override
			public void onSuccess(final RegistResponse data) {
				if (null != data) {
					// A non-OK status is mapped to a registration error message. On success the
					// wait dialog stays open until the login callback releases it.
					if (data.StatusCode != GMICResponse.CODE_OK) {
						ToastUtil.showToast(ErrorToast.getRegistErrorMsg(data.StatusCode));
						releaseWaitDlg();
					} else {
						// IM注册账号
						ChatMng.getInstance().doRegist(data.Id, Utils.getMD5OfString(data.Id + ""), true, 1);

						LoginPost loginPost = new LoginPost();
						loginPost.DeviceType = postData.DeviceType;
						loginPost.PasswordHash = postData.PasswordHash;
						// Login uses the cellphone field, not the country-code-prefixed UserName
						// sent at registration.
						loginPost.UserName = postData.Cellphone;

						BaseRequest.getInstance().doPost(UrlMng.getUrlByName("LOGIN_URL"), LoginResponse.class, loginPost, null, new ReqCallBack<LoginResponse>() {
							@Override
							public void onSuccess(final LoginResponse data) {
								releaseWaitDlg();
								if (null != data) {
									if (data.StatusCode != GMICResponse.CODE_OK) {
										ToastUtil.showToast(ErrorToast.getLoginErrorMsg(data.StatusCode));
									} else {
										// The token is saved even when no user info comes back;
										// the user and JPush setup depend on a non-empty
										// UserBasicInfos list.
										UserMng.getInstance().setUserToken(data.AccessToken);
										if (null != data.UserBasicInfos && data.UserBasicInfos.size() > 0) {
											// 保存所有信息
											UserMng.getInstance().setLoginUser(data.UserBasicInfos.get(0));
											// 设置jpush别名
											ChatMng.getInstance().initJPush();
										}

										ToastUtil.showToast(getString(R.string.operate_success));
										GMICApp.NEED_RESTAR = true;
										Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("gmic://main"));
										startActivity(intent);
										finish();
									}
								}
							}

							@Override
							public void onFailure(int errorCode, String msg) {
								ToastUtil.showToast(getString(R.string.data_error));
								releaseWaitDlg();
							}
						});

					}
				}

			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.showToast(getString(R.string.data_error));
				releaseWaitDlg();
			}
		});
	}

	@Override
	public void onEditorAction(TextView v, int actionId, KeyEvent event, EditText et, int position) {
		// Next moves focus to the field after the reporting position, e.g. position 3 (company)
		// moves to the title field. Done hides the keyboard for that field's EditText.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			switch (position) {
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
				mViewEmail.setFocus();
				break;
			case 5:
				mViewPwd.setFocus();
				break;
			default:
				break;
			}
		} else if (actionId == EditorInfo.IME_ACTION_DONE) {
			DeviceUtils.closeSoftInput(this, et);
		}
	}
}
