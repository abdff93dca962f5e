/*
 * Edits one profile field of the logged-in user, chosen by the PAGER_* value passed in the intent.
 * The caller passes all current field values and the avatar data. Those values prefill the single
 * EditText and fill the untouched fields of the update request. Tapping the right-hand save text
 * runs updateUserInfo. That method validates the input, skips the request when nothing changed,
 * and posts the full record to UPDATE_ACCOUNT_INFO. On CODE_OK the new values are stored in
 * UserMng and RESULT_OK is returned, so the caller can reload.
 */
package com.zenvatia.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvatia.common.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.RegistPost;
import com.zenvatia.sdk.bean.RegistResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.StrUtils;
import com.zenvatia.sdk.utils.ToastUtil;

public class AccountEditAct extends GMICBaseAct implements View.OnClickListener {
	/**
	 * Intent extra keys that the caller must fill; AccountInfoActivity.startEditAct sets every one
	 * of them.
	 */
	public static final String KEY_MY_TITLE 	   = "KEY_MY_TITLE";
	public static final String KEY_NAME 			 = "KEY_NAME";
	public static final String KEY_COMPANY 			 = "KEY_COMPANY";
	public static final String KEY_TITLE 			 = "KEY_TITLE";
	public static final String KEY_BIO 				 = "KEY_BIO";
	public static final String KEY_AVA 				 = "KEY_AVA";
	public static final String KEY_PAGER_TYPE 		 = "KEY_PAGER_TYPE";

	/**
	 * Values for KEY_PAGER_TYPE, each naming the one field the EditText edits; -1 (the default)
	 * means no field is selected.
	 */
	public static final int PAGER_NAME = 0;
	public static final int PAGER_COMPANY = 1;
	public static final int PAGER_TITLE = 2;
	public static final int PAGER_BIO = 3;
	
	private EditText  mEt;
	private String    mInfoTitle;
	private String    mName;
	private String    mCompany;
	private String    mTitle;
	private String    mBio;
	/**
	 * Avatar data received from the caller and sent back unchanged as AvatarData; null is sent as
	 * an empty string.
	 */
	private String    mAva;
	
	/**
	 * Read from KEY_PAGER_TYPE in onCreate and used by initView, updateUserInfo and isChanged to
	 * pick the same field.
	 */
	private int PAGER_TYPE = -1;

	private UserInfo loginUser = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_edit);
		
		loginUser = UserMng.getInstance().getLoginUser();
		
		Intent intent = getIntent();
		if(intent !=null){
			mInfoTitle = intent.getStringExtra(KEY_MY_TITLE);
			// The save button and its listener are set only when a title was passed, so without
			// KEY_MY_TITLE the edit cannot be submitted.
			if(!TextUtils.isEmpty(mInfoTitle)){
				initTitle(mInfoTitle);
				setRightText(R.string.btn_save);
				setRightClickListener(this);
			}
			
			mName = intent.getStringExtra(KEY_NAME);
			mCompany = intent.getStringExtra(KEY_COMPANY);
			mTitle = intent.getStringExtra(KEY_TITLE);
			mBio = intent.getStringExtra(KEY_BIO);
			PAGER_TYPE = intent.getIntExtra(KEY_PAGER_TYPE, -1);
			mAva = intent.getStringExtra(KEY_AVA);
			
			initView();
		}
		else {
			ToastUtil.showToast(getString(R.string.data_error));
			finish();
		}
	}
	
	/**
	 * Prefills the EditText with the selected field and puts the cursor at its end; for a value of
	 * "abc" the selection is 3, and for null the text is "" with the cursor at 0.
	 */
	private void initView() {
		mEt = (EditText)findViewById(R.id.et_info_input);
		if(PAGER_TYPE != -1){
			switch (PAGER_TYPE) {
			case PAGER_NAME:
				mEt.setText(mName == null ? "" :mName);
				mEt.setSelection(mName == null ? 0 : mName.length());
				break;
			case PAGER_COMPANY:
				mEt.setText(mCompany == null ? "" :mCompany);
				mEt.setSelection(mCompany == null ? 0 : mCompany.length());
				break;
				
			case PAGER_TITLE:
				mEt.setText(mTitle == null ? "" :mTitle);
				mEt.setSelection(mTitle == null ? 0 : mTitle.length());
				break;

			case PAGER_BIO:
				mEt.setText(mBio == null ? "" :mBio);
				mEt.setSelection(mBio == null ? 0 : mBio.length());
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.tv_right){
			updateUserInfo();
		}
	}
	
	/**
	 * Called from the save button. A null loginUser only releases the wait dialog and sends
	 * nothing. Empty input leaves the screen open with a tip. Unchanged input closes the screen
	 * without setting a result.
	 */
	private void updateUserInfo() {
		if (loginUser == null) {
			releaseWaitDlg();
		} else {
			if (checkData()) {
				boolean isChanged = isChanged();
				if(!isChanged){
					finish();
				}
				else {
					final RegistPost postData = new RegistPost();
					postData.AvatarData = mAva == null ? "" : mAva;
					postData.Id = loginUser.UserId;
					postData.UserName = loginUser.UserName;
					postData.AccessToken = UserMng.getInstance().getToken();
					// Only the selected field comes from the trimmed input; the other three come
					// from the intent extras. With PAGER_TYPE -1 or an unknown value, none of the
					// four fields is set on postData.
					if(PAGER_TYPE != -1){
						switch(PAGER_TYPE){
							case PAGER_NAME:
								postData.Company = mCompany;
								postData.FullName = mEt.getText().toString().trim();
								postData.Title = mTitle;
								postData.Bio = mBio;
								break;
							case PAGER_COMPANY:
								postData.Company = mEt.getText().toString().trim();
								postData.FullName = mName;
								postData.Title = mTitle;
								postData.Bio = mBio;
								break;
							case PAGER_TITLE:
								postData.Company = mCompany;
								postData.FullName = mName;
								postData.Title = mEt.getText().toString().trim();
								postData.Bio = mBio;
								break;
							case PAGER_BIO:
								postData.Company = mCompany;
								postData.FullName = mName;
								postData.Title = mTitle;
								postData.Bio = mEt.getText().toString().trim();
								break;
							default:
								break;
						}
					}
					
					// The wait dialog is released in both callbacks. A null response releases it
					// but shows no toast and keeps the screen open.
					showWaitDlg();
					BaseRequest.getInstance().doPost(
							UrlMng.getUrlByName("UPDATE_ACCOUNT_INFO"),
							RegistResponse.class, postData, null,
							new ReqCallBack<RegistResponse>() {
								@Override
								public void onSuccess(RegistResponse data) {
									releaseWaitDlg();

									if (data != null) {
										if (data.StatusCode == GMICResponse.CODE_OK) {
											// loginUser is changed only on a CODE_OK response, then
											// stored back in UserMng.
											loginUser.FullName = postData.FullName;
											loginUser.Company = postData.Company;
											loginUser.Title = postData.Title;
											loginUser.Bio = postData.Bio;
											loginUser.AvatarFileName = data.AvatarUrl;
											UserMng.getInstance().setLoginUser(loginUser);
											ToastUtil.showToast(getString(R.string.operate_success));
											
											// RESULT_OK with an empty intent lets the caller
											// reload from UserMng; its EDIT_INFO branch does this.
											Intent intent = new Intent();
											
											setResult(RESULT_OK, intent);
											finish();
										} else {
											ToastUtil
													.showToast(getString(R.string.data_error));
										}
									}
								}

								@Override
								public void onFailure(int code, String msg) {
									releaseWaitDlg();
									ToastUtil
											.showToast(getString(R.string.data_error));
								}
							});
				}
			}
		}
	}
	
	/**
	 * Returns false and shows a tip when the trimmed input is empty, so input of only spaces, such
	 * as "   ", is rejected.
	 */
	private boolean checkData(){
			boolean rlt = true;
			
			String strInput = mEt.getText().toString().trim();
			if(TextUtils.isEmpty(strInput)){
				rlt = false;
				ToastUtil.showToast(getString(R.string.reg_input_info_tip));
				return rlt;
			}
			
			return rlt;
	}
	
	/**
	 * Compares the stored loginUser value of the selected field with the untrimmed input, after
	 * passing both sides through StrUtils.getStrNotNull. Equal values give false. Because rlt
	 * starts true, PAGER_TYPE -1 returns true. An unknown type, or a NullPointerException such as
	 * a null loginUser, returns false.
	 */
	private boolean isChanged(){
		boolean rlt = true;
		try {
			if (PAGER_TYPE != -1) {
				switch (PAGER_TYPE) {
				case PAGER_NAME:
					if (StrUtils.getStrNotNull(loginUser.FullName).equals(StrUtils.getStrNotNull(mEt.getText().toString()))){
						rlt = false;
					}
					break;
				case PAGER_COMPANY:
					if (StrUtils.getStrNotNull(loginUser.Company).equals(StrUtils.getStrNotNull(mEt.getText().toString()))){
						rlt = false;
					}
					break;
					
				case PAGER_TITLE:
					if (StrUtils.getStrNotNull(loginUser.Title).equals(StrUtils.getStrNotNull(mEt.getText().toString()))){
						rlt = false;
					}
					break;

				case PAGER_BIO:
					if (StrUtils.getStrNotNull(loginUser.Bio).equals(StrUtils.getStrNotNull(mEt.getText().toString()))){
						rlt = false;
					}
					break;
				default:
					rlt = false;
					break;
				}
			}
		} catch (NullPointerException e) {
			rlt = false;
		}

		return rlt;
	}
}
