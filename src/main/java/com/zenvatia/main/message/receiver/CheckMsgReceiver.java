package com.zenvatia.main.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.Utils;

/**
 * Reached by the check alarm of MsgReceiverUtils: logs chat back in when a user is logged in and
 * chat is not connected.
 */
public class CheckMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && GlobalConst.ACTION_SERVICE_CHECK.equals(intent.getAction())
				&& UserMng.getInstance().isLogin() && !ChatMng.getInstance().isConnected()) {
			long userId = UserMng.getInstance().getLoginUserId();
			ChatMng.getInstance().doLogin(userId, Utils.getMD5OfString(userId + ""), 2);
		}
	}
}
