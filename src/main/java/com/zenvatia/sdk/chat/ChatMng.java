/*
 * Manages the user's account with the Hyphenate chat client and the JPush alias for the logged-in
 * user. A lazily created singleton registers a connection listener when it is constructed. doLogin
 * signs in; on error code 204 it calls doRegist with autoLogin set, which creates the account on a
 * background thread and logs in again once the result is 0. A successful login installs
 * ChatMsgMng's message listener and stores the password hash in UserMng. doLogout removes the
 * listener, logs out and drops the singleton, so the next getInstance builds a new one.
 */
package com.zenvatia.sdk.chat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.thread.AsyncUIDataThread;
import com.zenvatia.sdk.thread.ThreadManager;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.MLog;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Set;

public class ChatMng {
	/**
	 * Created on the first getInstance call and set back to null by doLogout.
	 */
	private static ChatMng mInstance = null;
	/**
	 * True only after the latest registration attempt returned code 0; each doRegist resets it
	 * first.
	 */
	private boolean isRegistSucc = false;
	private ConnectionListener mConnListener = new ConnectionListener();// 连接监听

	/**
	 * Each new instance adds its own listener to the chat client here.
	 */
	public ChatMng() {
		EMClient.getInstance().addConnectionListener(mConnListener);
	}

	public static ChatMng getInstance() {
		if (mInstance == null) {
			mInstance = new ChatMng();
		}
		return mInstance;
	}

	/**
	 * 注册远程唯一ID
	 * 
	 * @param userId
	 *            用户ID
	 * @param pwdMD5
	 *            MD5密码
	 * @param autoLogin
	 *            注册成功后是否自动登录
	 * @param sex
	 */
	public void doRegist(final long userId, final String pwdMD5,
			final boolean autoLogin, int sex) {
		isRegistSucc = false;
		// Account creation runs in runBackground, and its result code is delivered to onResultUI.
		ThreadManager.getInstance().addAsyncTask(
				new AsyncUIDataThread<Integer>() {
					@Override
					public Integer runBackground(Object param) {
						try {
							EMClient.getInstance().createAccount(
									String.valueOf(userId), pwdMD5);
						} catch (HyphenateException he) {
							// A failure becomes the exception's error code, while success returns
							// 0, so the UI step only has to test result == 0.
							return he.getErrorCode();
						}
						return 0;
					}

					@Override
					public void onResultUI(Integer result) {
						isRegistSucc = result == 0;
						if (autoLogin && isRegistSucc) {
							// Completes the register-then-login path that doLogin starts on error
							// code 204.
							doLogin(userId, pwdMD5, 1);
						}
						MLog.e("chat regist code = " + result);
					}
				});
	}

	/**
	 * 登录
	 * 
	 * @param userId
	 * @param pwdMD5
	 */
	public void doLogin(final long userId, final String pwdMD5, int from) {
		EMClient.getInstance().login(String.valueOf(userId), pwdMD5,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						// Message listening is set up only after a successful login, together with
						// storing the password hash.
						ChatMsgMng.getInstance().setEMMsgListener();
						UserMng.getInstance().setUserPwdMD5(pwdMD5);
						MLog.d("chat login success");
					}

					@Override
					public void onProgress(int arg0, String arg1) {
					}

					@Override
					public void onError(int code, String message) {
						// Code 204 triggers registration with autoLogin true, so a successful
						// registration leads straight back into doLogin.
						if (code == 204) {
							// 自动注册登录
							doRegist(userId, pwdMD5, true, 1);
						}
						MLog.e("chat login fail code= " + code
								+ ", error msg = " + message);
					}
				});
	}

	/**
	 * IM退出
	 */
	private void chatLogout() {
		// The listener is removed before logout and nulled, so a repeated call skips the removal.
		if (mConnListener != null) {
			EMClient.getInstance().removeConnectionListener(mConnListener);
			mConnListener = null;
		}
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				MLog.d("chat logout success");
			}

			@Override
			public void onError(int code, String error) {
				MLog.e("chat logout error code = " + code + ", error msg = "
						+ error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 连接监听
	 */
	private class ConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {// 已经连接到服务器
		}

		@Override
		public void onDisconnected(final int error) {// 已经与服务器断开连接
		}
	}

	public boolean isConnected() {
		return EMClient.getInstance().isConnected();
	}

	/**
	 * After this, getInstance returns a fresh instance whose constructor registers a new
	 * connection listener.
	 */
	public void doLogout() {
		chatLogout();
		mInstance = null;
	}

	/**
	 * 初始化极光推送
	 */
	public void initJPush() {
		UserInfo loginUser = UserMng.getInstance().getLoginUser();
		// Without a logged-in user, no alias is set.
		if (loginUser == null) {
			return;
		}
		// 判断用户ID是否已经设置
		String PUSH_USER_KEY = "U" + loginUser.UserId;// 区分缓存文件，字符U开头用户
		// A per-user cache file keyed "U" plus the user ID (user 42 reads file U42) records
		// whether the alias was already set, so the push call is skipped after the first success.
		String user_alias = FileUtil.readCacheFile(PUSH_USER_KEY);
		if ("true".equals(user_alias)) {
			MLog.d("jpush,alias is true");
		} else {
			JPushInterface.setAliasAndTags(GMICApp.getContext(), String.valueOf(loginUser.UserId),
					null, new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
								Set<String> arg2) {
							switch (code) {
							case 0:
								// Only code 0 writes the marker; any other code leaves it unset,
								// so the next initJPush call tries again.
								FileUtil.writeCacheFile("true", PUSH_USER_KEY);
								MLog.d("jpush,alias is true, alias=" + alias);
								break;
							}
						}
					});
		}
	}
}
