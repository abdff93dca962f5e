/*
 * Runs the first registration step: the user picks a country and enters a phone number. A
 * provisional locale from LocaleUtil.getTempLocale fills the display at once. A background lookup
 * then replaces it, unless the user has already picked a country by hand. A valid entry starts
 * RegisterActPhone with the country and number as extras, and an OK result from it closes this
 * screen with OK. SMSSDK is initialised in initData and its handlers are unregistered in
 * onDestroy.
 */
package com.zenvatia.login.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.zenvatia.login.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.LocaleInfo;
import com.zenvatia.sdk.thread.AsyncUIDataThread;
import com.zenvatia.sdk.thread.ThreadManager;
import com.zenvatia.sdk.utils.LocaleUtil;
import com.zenvatia.sdk.utils.ToastUtil;

public class RegisterActPhoneSelect extends GMICBaseAct implements View.OnClickListener {

	private TextView mTvCode;
	private TextView mTvTopNum;
	private EditText mEtNum;

	private final int COUNTRY_SEL = 100;// 国家选择
	private final int REGIST_BASE_INFO = 105;// 注册基本信息完善

	private final String smsKey = "YOUR_SMS_APP_KEY";
	private final String smsSecret = "YOUR_SMS_APP_SECRET";
	private boolean isSMSSDKReady;
	private LocaleInfo mLocaleInfo;
	/**
	 * Set once a country comes back from the picker, so the later background locale result cannot
	 * overwrite the user's choice.
	 */
	private boolean mCountryPicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_phone_select);
		initTitle(getString(R.string.reg_btn_register));
		initView();
	}

	private void initView() {
		TextView tvSelCountry = (TextView) findViewById(R.id.tv_sel_country);
		tvSelCountry.setOnClickListener(this);
		mTvCode = (TextView) findViewById(R.id.tv_sel_code);
		mTvTopNum = (TextView) findViewById(R.id.tv_sel_top_num);
		mEtNum = (EditText) findViewById(R.id.et_sel_phone);
		Button btnRegister = (Button) findViewById(R.id.btn_sel_register);
		btnRegister.setOnClickListener(this);

		if (mLocaleInfo == null) {
			mLocaleInfo = LocaleUtil.getTempLocale();
		}
		setCountryValue();
		initData();
	}

	private void initData() {
		// 短信sdk初始化
		SMSSDK.initSDK(GMICApp.getContext(), smsKey, smsSecret);
		// The lookup runs off the main thread, and onResultUI applies it on the UI thread only
		// when it is non-null and no manual pick happened.
		ThreadManager.getInstance().addAsyncTask(new AsyncUIDataThread<LocaleInfo>() {
			@Override
			public LocaleInfo runBackground(Object o) {
				return LocaleUtil.getCountryInfo();
			}

			@Override
			public void onResultUI(LocaleInfo result) {
				if (null != result && !mCountryPicked) {
					mLocaleInfo = result;
					setCountryValue();
				}
			}
		});
		// Marks that SMSSDK was initialised, so onDestroy knows to unregister its handlers.
		isSMSSDKReady = true;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_sel_country) {
			Intent i = new Intent();
			i.setClass(RegisterActPhoneSelect.this, CountrySelectAct.class);
			startActivityForResult(i, COUNTRY_SEL);
		} else if (id == R.id.btn_sel_register) {
			// mTvCode holds the country name and mTvTopNum holds "+code"; both stay empty if no
			// locale was ever set. The number needs at least 4 characters, so "123" is rejected.
			if (TextUtils.isEmpty(mTvCode.getText().toString()) || TextUtils.isEmpty(mTvTopNum.getText().toString()) || mEtNum.getText().toString().length() < 4) {
				ToastUtil.showToast(getString(R.string.reg_input_phone_tip));
			} else {
				Intent intent = new Intent(RegisterActPhoneSelect.this, RegisterActPhone.class);
				intent.putExtra(RegisterActPhone.KEY_PHONE_NUMBER, mEtNum.getText().toString().trim());
				// Without a locale the extras are left out, and RegisterActPhone then reads null
				// country values.
				if (null != mLocaleInfo) {
					intent.putExtra(RegisterActPhone.KEY_COUNTYR, mLocaleInfo.ename);
					intent.putExtra(RegisterActPhone.KEY_COUNTRY_ISO, mLocaleInfo.region);
					intent.putExtra(RegisterActPhone.KEY_COUNTRY_CODE, mLocaleInfo.code);
				}
				startActivityForResult(intent, REGIST_BASE_INFO);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String country, code;
		if (resultCode == Activity.RESULT_OK && null != data) {
			switch (requestCode) {
			case COUNTRY_SEL:
				country = data.getStringExtra("country");
				code = data.getStringExtra("code");
				if (mLocaleInfo == null) {
					mLocaleInfo = new LocaleInfo();
				}
				mLocaleInfo.code = code;
				mLocaleInfo.ename = country;
				// The country picker returns only a name and a code, so the ISO region is cleared
				// rather than keeping a stale value.
				mLocaleInfo.region = "";
				mCountryPicked = true;
				setCountryValue();
				break;

			case REGIST_BASE_INFO:
				backWithParam();
				break;

			default:
				break;
			}
		}
	}

	/** 设置国家及区号显示值 */
	private void setCountryValue() {
		// Guards against running before the views are bound or while no locale exists, for example
		// when the async result arrives.
		if (null != mTvCode && null != mTvTopNum && null != mLocaleInfo) {
			mTvCode.setText(mLocaleInfo.ename);
			mTvTopNum.setText("+" + mLocaleInfo.code);
		}
	}

	/** 选择后返回 */
	private void backWithParam() {
		Intent aIntent = new Intent();
		setResult(Activity.RESULT_OK, aIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isSMSSDKReady) {
			SMSSDK.unregisterAllEventHandler();
		}

	}
}
