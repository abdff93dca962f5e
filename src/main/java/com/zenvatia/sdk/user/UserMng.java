/*
 * Holds the logged-in user, the access token and an in-memory map of friends keyed by user id as a
 * string. User and token are mirrored to cache files, so the getters reload them from disk after a
 * restart. The friend map is rebuilt from UserDBHelper on the first lookup and again after
 * initFriends writes a downloaded list to the database. doLogout clears memory, deletes the files
 * and drops the singleton.
 */
package com.zenvatia.sdk.user;

import android.text.TextUtils;

import com.zenvatia.sdk.bean.AddFavPost;
import com.zenvatia.sdk.bean.FriendList;
import com.zenvatia.sdk.bean.GetMyFriendsPost;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.fav.MyFavResp;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.ListenerMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.LanguageUtil;
import com.zenvatia.sdk.utils.PinYingUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录用户，好友的管理
 * 
 */
public class UserMng {

	private static UserMng mInstance = null;
	private UserInfo mLoginUser;
	private String mToken;
	public OnContactLoadedListener mLoadedListener;
	public static final int ADD_ME_NORMAL = 0;
	public static final int TO_BE_FRIEND = 1;
	public static final int ADD_ME_ACCEPTED = 2;

	// HashMap<好友uid,好友对象>
	private volatile HashMap<String, UserInfo> mMapFriends = null;

	/**
	 * doLogout resets mInstance, so a reference kept from before logout still points to the
	 * cleared object while this returns a fresh one.
	 */
	public static UserMng getInstance() {
		if (mInstance == null) {
			mInstance = new UserMng();
		}
		return mInstance;
	}

	// 获得登录用户信息
	public UserInfo getLoginUser() {
		if (mLoginUser != null) {
			return mLoginUser;
		} else {
			String userJson = FileUtil.readCacheFile("login_response.dat");
			if (!TextUtils.isEmpty(userJson)) {
				mLoginUser = JsonUtil.getGson().fromJson(userJson,
						UserInfo.class);
			}
			return mLoginUser;
		}
	}

	public boolean isLoginUser(long uid) {
		// Checks only the in-memory user without reading the cache file, so it returns false
		// before getLoginUser or isLogin has run.
		if (mLoginUser != null && mLoginUser.UserId == uid) {
			return true;
		}
		return false;
	}

	public void setLoginUser(UserInfo info) {
		// A null info is ignored, so this cannot clear the login; doLogout does that.
		if (info != null) {
			FileUtil.writeCacheFile(JsonUtil.getGson().toJson(info),
					"login_response.dat");
			mLoginUser = info;
		}
	}

	public void setUserToken(String token) {
		mToken = token;
		FileUtil.writeCacheFile(token, "login_user_token.dat");
	}

	public void setUserPwdMD5(String pwdMD5) {
		// doLogout deletes the user and token files but not this one.
		FileUtil.writeCacheFile(pwdMD5, "user_md_five.dat");
	}

	public String getToken() {
		// An empty in-memory token triggers a reread of the token file on each call until a
		// non-empty value is found.
		if (TextUtils.isEmpty(mToken)) {
			mToken = FileUtil.readCacheFile("login_user_token.dat");
		}
		return mToken;
	}

	public UserInfo getFriend(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return null;
		}
		// An empty map counts as unloaded, so a user with no friends rereads the database on every
		// lookup.
		if (mMapFriends == null || mMapFriends.size() == 0) {
			loadAllFriend();
		}

		synchronized (this) {
			return mMapFriends == null ? null : mMapFriends.get(uid);
		}
	}

	public synchronized void putFriendToMap(UserInfo friend) {
		// Does nothing before the first load, since only loadAllFriend creates the map.
		if (friend == null || mMapFriends == null) {
			return;
		}
		// Negative ids are skipped; id 42 is stored under key "42", matching the keys getFriend
		// looks up.
		if (friend.UserId >= 0) {
			mMapFriends.put(String.valueOf(friend.UserId), friend);
		}

	}

	public synchronized void delFriendFromMap(String uid) {
		if (mMapFriends != null && mMapFriends.containsKey(uid)) {
			mMapFriends.remove(uid);
		}
	}

	private ArrayList<UserInfo> getMyFriends() {
		return UserDBHelper.getInstance().getAllFriends();
	}

	private void loadAllFriend() {
        // The database is read outside this lock, as UserDBHelper calls putFriendToMap under its own.
        HashMap<String, UserInfo> mapFriends = new HashMap<String, UserInfo>();

        ArrayList<UserInfo> allInfo = getMyFriends();
        if (allInfo != null && allInfo.size() > 0) {
            for (UserInfo user : allInfo) {
                mapFriends.put(String.valueOf(user.UserId), user);
            }
        }
        synchronized (this) {
            // Swaps in the whole new map at once, so lookups see either the old list or the new
            // one, never a half-filled map.
            mMapFriends = mapFriends;
        }
	}

	public boolean isLogin() {
		getLoginUser();
		return !(mLoginUser == null);
	}

	public long getLoginUserId() {
		// Reads only the in-memory user; -10 means none is loaded, so call isLogin first after a
		// restart.
		return mLoginUser != null ? mLoginUser.UserId : -10;
	}

	/**
	 * isEn is ignored; the result is FullName either way.
	 */
	public String getLoginUserName(boolean isEn) {
		getLoginUser();
		return (mLoginUser == null) ? "" : mLoginUser.FullName;
	}

	public String getLoginUserAvatar() {
		getLoginUser();
		return (mLoginUser == null) ? "" : mLoginUser.AvatarFileName;
	}

	/**
	 * 获取好友列表并保存到数据库，token失效(401)时登出
	 */
	public void initFriends() {
		if (isLogin()) {
			GetMyFriendsPost infoPost = new GetMyFriendsPost();
			infoPost.app_id = GlobalConst.GET_FRIEND_APP_ID;
			infoPost.culture = LanguageUtil.getUrlLanguage();
			infoPost.access_token = getToken();
			infoPost.user_id = getLoginUserId();
			BaseRequest.getInstance().doPost(
					UrlMng.getUrlByName("GET_FRIENDS"), FriendList.class,
					infoPost, null, new ReqCallBack<FriendList>() {
						@Override
						public void onSuccess(final FriendList data) {
							// Either spelling of the status field holding 401 logs out every
							// manager, then the avatar listener is told to refresh.
							if (data.status_code == 401
									|| data.StatusCode == 401) {
								UserMng.this.doLogout();
								ChatMng.getInstance().doLogout();
								ChatMsgMng.getInstance().doLogout();
								ContactMng.getInstance().doLogout();
								UserDBHelper.getInstance().doLogout();
								if (ListenerMng.getInstance().mAvatarListener != null) {
									ListenerMng.getInstance().mAvatarListener
											.onAvatarChanged();
								}
							} else {
								if (data.result != null
										&& data.result.friends != null) {
									// Letter filling and the database write run on a new thread,
									// after which the map is rebuilt from the database.
									new Thread(new Runnable() {
										@Override
										public void run() {
											for (UserInfo info : data.result.friends) {
												if (TextUtils
														.isEmpty(info.letter)) {
													// The first letter of FullName is uppercased;
													// anything outside A to Z, such as a digit, becomes
													// "#".
													String letter = PinYingUtil
															.getFirstLetter(info.FullName);
													letter = letter
															.toUpperCase();
													if (!letter
															.matches("[A-Z]")) {
														info.letter = "#";
													} else {
														info.letter = letter;
													}
												}
											}
											UserDBHelper.getInstance()
													.repMyFriends(
															data.result.friends);
											loadAllFriend();
										}
									}).start();
								}
							}
						}

						@Override
						public void onFailure(int code, String msg) {

						}
					});

		}
	}

	/**
	 * Requests favourites of type addfri; any non-empty list marks a new invitation and notifies
	 * the invited listener with an empty string.
	 */
	public void initAddMeUser() {
		AddFavPost postData = new AddFavPost();
		postData.user_id = getLoginUserId();
		postData.access_token = getToken();
		postData.favorite_type = "addfri";
		BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_FAV"),
				MyFavResp.class, postData, null, new ReqCallBack<MyFavResp>() {
					@Override
					public void onSuccess(MyFavResp data) {
						if (data.favorites != null && data.favorites.size() > 0) {
							ContactMng.getInstance().setNewInvite();
							if (ContactMng.getInstance().mInvitedListener != null) {
								ContactMng.getInstance().mInvitedListener
										.onInvited("");
							}
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						
					}
				});
	}

	public synchronized void doLogout() {
		mLoginUser = null;
		if (mMapFriends != null) {
			mMapFriends.clear();
			mMapFriends = null;
		}

		mLoadedListener = null;
		// The next getInstance starts with no user or token in memory, and the files it would
		// reload from are deleted below.
		mInstance = null;
		FileUtil.deleteCacheFile("login_response.dat");
		FileUtil.deleteCacheFile("login_user_token.dat");
	}

	public void setLoadedListener(OnContactLoadedListener listener) {
		mLoadedListener = listener;
	}

	public interface OnContactLoadedListener {
		void onContactLoaded();
	}
}
