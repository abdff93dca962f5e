/*
 * Shows the logged-in user's profile from UserMng and refreshes the bio from the server on each
 * initData call. Tapping a field row opens AccountEditAct for that field with request code
 * EDIT_INFO; its result reloads the page. Tapping the avatar opens PhotoSelectActivity with
 * PHOTO_SEL. The chosen image is compressed and base64-encoded on a worker thread, then posted
 * with the shown name, company and title to UPDATE_ACCOUNT_INFO. loginUser, avatarBase64 and
 * mPhotos are shared between these steps.
 */
package com.zenvatia.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.common.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.AllUserInfo;
import com.zenvatia.sdk.bean.GetFriendsPost;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.RegistPost;
import com.zenvatia.sdk.bean.RegistResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.ListenerMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.qrscan.QRCodeUtil;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoActivity extends GMICBaseAct implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult switches on: PHOTO_SEL for the avatar picker and
	 * EDIT_INFO for AccountEditAct.
	 */
	private final int PHOTO_SEL = 101;
	private final int EDIT_INFO = 100;

	private ImageView mViewAvatar;
	private TextView mViewName;
	private TextView mViewCompany;
	private TextView mViewTitle;
	private TextView mViewBio;
	/**
	 * Null until a photo is picked and encoded. While it is non-null, isChanged reports a change
	 * and startEditAct forwards it as KEY_AVA.
	 */
	private String avatarBase64;

	/**
	 * List returned by the photo picker; only its first entry is used, both for compression and
	 * later as the local image to show after a successful upload.
	 */
	private List<LocalPhoto> mPhotos;
	private UserInfo loginUser = null;
	private ArrayList<Long> mListIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_acount_my_info);
		initTitle(R.string.my_info_title);

		initView();
		initData();
	}

	private void initView() {
		mViewAvatar = (ImageView) findViewById(R.id.iv_info_avat);
		mViewAvatar.setOnClickListener(this);
		mViewName = (TextView) findViewById(R.id.view_name);
		findViewById(R.id.layout_name).setOnClickListener(this);
		mViewCompany = (TextView) findViewById(R.id.view_company);
		findViewById(R.id.layout_company).setOnClickListener(this);
		mViewTitle = (TextView) findViewById(R.id.view_title);
		findViewById(R.id.layout_title).setOnClickListener(this);
		mViewBio = (TextView) findViewById(R.id.view_bio);
		findViewById(R.id.layout_bio).setOnClickListener(this);
	}

	/**
	 * Runs from onCreate and again after an EDIT_INFO result. With no logged-in user it shows an
	 * error and closes. Otherwise it shows the cached avatar and fields, then starts a server
	 * fetch for the bio.
	 */
	private void initData() {
		loginUser = UserMng.getInstance().getLoginUser();
		if (loginUser == null) {
			ToastUtil.showToast(getString(R.string.data_error));
			finish();
		} else {
			DisplayImageOptions options = ImageLoadConfig.getInstance()
					.getAvatarImageOption(false, true);
			ImageLoader.getInstance().displayImage(loginUser.AvatarFileName,
					mViewAvatar, options);

			mViewName.setText(loginUser.FullName);
			mViewCompany.setText(loginUser.Company);
			mViewTitle.setText(loginUser.Title);
			mViewBio.setText(loginUser.Bio);

			//get info from server each time enter this page
			mListIds = new ArrayList<Long>();
			// The request carries a list holding just the current user's id.
			mListIds.add(Long.valueOf(loginUser.UserId));
			doPost(mListIds);
		}
	}

	/**
	 * Fetches the user's info from the server and shows the bio.
	 * 
	 * @param listId
	 */
	private void doPost( List<Long> listId) {
		// Sends the token and id list to GET_MY_FRIENDS. On success only the bio view is updated,
		// from the first returned UserInfo, with null shown as "". The other fields keep their
		// cached values.
		GetFriendsPost fPost = new GetFriendsPost();
		fPost.access_token = UserMng.getInstance().getToken();
		fPost.id_list = listId;

		BaseRequest.getInstance().doPost(
				UrlMng.getUrlByName("GET_MY_FRIENDS"),
				AllUserInfo.class, fPost, null,
				new ReqCallBack<AllUserInfo>() {
					@Override
					public void onSuccess(AllUserInfo data) {
						if(data.UserInfos != null && data.UserInfos.size() > 0){
							UserInfo userInfo = data.UserInfos.get(0);
							mViewBio.setText(userInfo.Bio == null ? "" :userInfo.Bio);
						}
						releaseWaitDlg();
					}

					@Override
					public void onFailure(int code, String msg) {
						releaseWaitDlg();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored unless they are RESULT_OK with a data intent.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case PHOTO_SEL:
				// The picker returns its selection as a serializable list under "key_return_lst";
				// an empty or missing list leaves the avatar unchanged.
				mPhotos = (List<LocalPhoto>) data
						.getSerializableExtra("key_return_lst");
				if (mPhotos != null && mPhotos.size() > 0) {
					if(mViewAvatar != null){
						showWaitDlg();
						// Compression runs off the UI thread. avatarBase64 is written on the
						// worker thread, and updateUserInfo runs on the UI thread only after
						// encoding ends.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The first pass fits the image into a square of the smallest
								// screen side minus 50, e.g. 1080 gives 1030 by 1030. The second
								// pass uses AVATAR_MAX_KB.
								int squareSize = DeviceUtils.getMinScreenSize() - 50;
								byte[] resultByte = ImageTool.compressImage(
										ImageTool.compressImage(mPhotos.get(0).imagePath, squareSize, squareSize), GlobalConst.AVATAR_MAX_KB);
								avatarBase64 = ImageTool.toBase64(resultByte);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										showWaitDlg();
										updateUserInfo();	
									}
								});
							}
						}).start();
						
					}
				}

				break;
				
			case EDIT_INFO:
				// AccountEditAct stored the new values in UserMng before returning RESULT_OK, so
				// reloading from UserMng shows them.
				initData();
				break;
			}
		}
	}

	private void setQRCode() {
		int size = DeviceUtils.dip2px(200);
		Bitmap bmp = QRCodeUtil.creatQRCodeBmp(getMyCode(), size);

		ImageView image = (ImageView) findViewById(R.id.iv_qr_code);
		image.setImageBitmap(bmp);
	}

	// random prefix, then the user id digits reversed, each followed by the same random part
	private String getMyCode() {
		String userId = "" + loginUser.UserId;
		String rStr = getRamond();

		int size = userId.length();
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = size - 1; i >= 0; i--) {
			stringBuilder.append(userId.charAt(i) + rStr);
		}

		return rStr + stringBuilder.toString();
	}

	private String getRamond() {
		String s = "98";
		try {
			s = String.valueOf(System.currentTimeMillis());
			s = s.substring(s.length() - 3, s.length() - 1);
		} catch (Exception e) {

		}

		return s;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.layout_name) {
			startEditAct(getString(R.string.my_info_title_name),
					AccountEditAct.PAGER_NAME);

		} else if (vId == R.id.layout_company) {
			startEditAct(getString(R.string.my_info_title_company),
					AccountEditAct.PAGER_COMPANY);

		} else if (vId == R.id.layout_title) {
			startEditAct(getString(R.string.my_info_title_title),
					AccountEditAct.PAGER_TITLE);

		} else if (vId == R.id.layout_bio) {
			startEditAct(getString(R.string.my_info_title_bio), AccountEditAct.PAGER_BIO);

		} else if (vId == R.id.iv_info_avat) {
			// Opens the photo picker for a result; the selection comes back through the PHOTO_SEL
			// branch of onActivityResult.
			PhotoSelectActivity.startActForResult(this,
					PHOTO_SEL, GlobalConst.AVATAR_MAX_KB, 1, true, false);
		}

	}

	/**
	 * Passes all four displayed values and avatarBase64, not just the edited field, because
	 * AccountEditAct sends every field in its update request. The type selects which field it
	 * edits.
	 */
	public void startEditAct(String title, int type) {
		Intent intent = new Intent(this, AccountEditAct.class);
		intent.putExtra(AccountEditAct.KEY_NAME, mViewName.getText().toString());
		intent.putExtra(AccountEditAct.KEY_COMPANY, mViewCompany.getText().toString());
		intent.putExtra(AccountEditAct.KEY_TITLE, mViewTitle.getText().toString());
		intent.putExtra(AccountEditAct.KEY_BIO, mViewBio.getText().toString());
		intent.putExtra(AccountEditAct.KEY_AVA, avatarBase64);
		intent.putExtra(AccountEditAct.KEY_MY_TITLE, title);
		intent.putExtra(AccountEditAct.KEY_PAGER_TYPE, type);

		startActivityForResult(intent, EDIT_INFO);
	}

	/**
	 * Reached from the photo flow after avatarBase64 is set. Empty name, company or title stops it
	 * with a tip. If isChanged returns false, this activity finishes.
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
					RegistPost postData = new RegistPost();
					postData.AvatarData = avatarBase64 == null ? "" : avatarBase64;
					postData.Id = loginUser.UserId;
					postData.UserName = loginUser.UserName;
					postData.AccessToken = UserMng.getInstance().getToken();

					// Name, company and title are taken as shown on screen. They are copied into
					// loginUser before the request is sent, and loginUser is stored in UserMng
					// only on CODE_OK.
					postData.Company = mViewCompany.getText().toString();
					postData.FullName = mViewName.getText().toString();
					postData.Title = mViewTitle.getText().toString();

					loginUser.FullName = postData.FullName;
					loginUser.Company = postData.Company;
					loginUser.Title = postData.Title;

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

											loginUser.AvatarFileName = data.AvatarUrl;
											UserMng.getInstance().setLoginUser(
													loginUser);
											
											// A registered avatar listener is told of the change
											// only after a CODE_OK response.
											if(ListenerMng.getInstance().mAvatarListener != null){
												ListenerMng.getInstance().mAvatarListener.onAvatarChanged();
											}

											 DisplayImageOptions options =
											 ImageLoadConfig.getInstance().getAvatarImageOption(false, false);
											 // A picked photo is shown from the local file using
											 // the LOCAL_FILE prefix; without one, the avatar
											 // address from the response is loaded.
											 if(mPhotos != null && mPhotos.size() > 0){
												 ImageLoader.getInstance().displayImage(ImageLoadConfig.LOCAL_FILE + mPhotos.get(0).imagePath,
														 mViewAvatar, options);
											 }
											 else{
												 ImageLoader.getInstance().displayImage(data.AvatarUrl,
													 mViewAvatar, options);
											 }

											ToastUtil
													.showToast(getString(R.string.operate_success));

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
	 * Requires name, company and title to be non-empty; the bio is not checked. The wait dialog
	 * shown before updateUserInfo is released here on failure.
	 */
	private boolean checkData() {
		boolean rlt = true;

		if (TextUtils
				.isEmpty(mViewCompany.getText().toString())
				|| TextUtils.isEmpty(mViewName.getText().toString())
				|| TextUtils.isEmpty(mViewTitle.getText().toString())) {
			rlt = false;
			releaseWaitDlg();
			ToastUtil.showToast(getString(R.string.reg_input_info_tip));
			return rlt;
		}

		return rlt;
	}

	/**
	 * Returns false only when name, company and title all equal the stored values and no avatar
	 * was encoded. Once a photo is picked, a null-free loginUser always gives true. A null stored
	 * field throws NullPointerException, which gives false.
	 */
	private boolean isChanged() {
		boolean rlt = false;
		try {
			if (loginUser.FullName.equals(mViewName.getText().toString())
					&& loginUser.Company.equals(mViewCompany
							.getText().toString())
					&& loginUser.Title.equals(mViewTitle
							.getText().toString())
					&& avatarBase64 == null) {
				rlt = false;
			} else {
				rlt = true;
			}
		} catch (NullPointerException e) {
			rlt = false;
		}

		return rlt;
	}

}
