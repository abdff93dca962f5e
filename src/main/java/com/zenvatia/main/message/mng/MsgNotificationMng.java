/*
 * Posts a system notification for incoming chat messages once setReceiveMsgListener has registered
 * it as the ChatMsgMng receive listener. onMsgReceived passes only the first message of each batch
 * to notifyMsg. notifyMsg skips that message when the user is on the main or chat screen, or when
 * the sender is not a friend known to UserMng. Every notification uses one id, so a newer message
 * replaces the one shown and cancelMsgNotify clears it. Tapping the notification opens P2PChatAct
 * for the sender.
 */
package com.zenvatia.main.message.mng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zenvatia.main.R;
import com.zenvatia.main.message.chat.P2PChatAct;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

public class MsgNotificationMng implements ChatMsgMng.OnReceivedListener{
	/**
	 * Lazily created on the first getInstance call; the check has no locking, so it expects calls
	 * from one thread.
	 */
	private static MsgNotificationMng mInstance;
	private int NOTIFY_MSG_ID = 1;
	private NotificationManager notifyMng = null;

	public static MsgNotificationMng getInstance() {
		if (mInstance == null) {
			mInstance = new MsgNotificationMng();
		}

		return mInstance;
	}

	/**
	 * Fetched from the application context on first use and then reused.
	 */
	private NotificationManager getNotifyMng() {
		if (notifyMng == null) {
			notifyMng = (NotificationManager) GMICApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notifyMng;
	}
	
	/**
	 * Text messages show their body, image messages show a fixed resource string, and any other
	 * type or a null message shows an empty string.
	 */
	private String getShowContent(EMMessage msg) {
		String content = "";
		
		if (msg == null) {
			return content;
		}
		
		EMMessage.Type type = msg.getType();
		if (type == EMMessage.Type.TXT) {
			content = ((EMTextMessageBody)msg.getBody()).getMessage();
		} else if (type == EMMessage.Type.IMAGE) {
			content = GMICApp.getStringById(R.string.msg_type_image_content);
		}
		
		return content;
	}

	/**
	 * Must be called before any notification can appear, since onMsgReceived is only reached
	 * through this registration.
	 */
	public void setReceiveMsgListener() {
		ChatMsgMng.getInstance().setReceiveListener(this);
	}

	public void cancelMsgNotify() {
		getNotifyMng().cancel(NOTIFY_MSG_ID);
	}

	private void notifyMsg(EMMessage msg) {
		if (msg == null) {
			return;
		}
		
		if (DeviceUtils.isAtMainOrChatAct()) {
			return;
		}
		
		// The sender's user name must match a friend entry; messages from anyone else raise no
		// notification.
		if (UserMng.getInstance().getFriend(msg.getUserName()) == null) {
			return;
		}
		
		String content = getShowContent(msg);

		// Any exception, including a NumberFormatException from a non-numeric user name, and any
		// OutOfMemoryError from decoding the large icon, drops the notification silently.
		try{
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GMICApp.getContext())
					.setSmallIcon(R.drawable.ic_notify_icon_s)
					.setLargeIcon(BitmapFactory.decodeResource(GMICApp.getContext().getResources(), R.drawable.ic_notify_icon))
					.setContentTitle(GMICApp.getStringById(R.string.app_name))
					.setAutoCancel(true)
					.setContentText(content)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setTicker(content);

			Intent intent = new Intent(GMICApp.getContext(), P2PChatAct.class);
			// The chat screen receives the sender's user name as a long id, so the user name must
			// be numeric.
			intent.putExtra("chat_id", Long.parseLong(msg.getUserName()));
			intent.putExtra("from_notify", true);
			intent.setData(Uri.parse("custom://"+System.currentTimeMillis()));//to avoid intent same in notification
			// FLAG_UPDATE_CURRENT together with the time-based data URI keeps each tap's extras
			// current for the newest sender.
			PendingIntent pendingIntent = PendingIntent.getActivity(GMICApp.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
			// The constant id 1 makes each new notification overwrite the previous one rather than
			// stack.
			getNotifyMng().notify(NOTIFY_MSG_ID, mBuilder.build());
		}catch(Exception e){
		}catch(OutOfMemoryError e){
		}
	}

	@Override
	public void onMsgReceived(List<EMMessage> messages) {
		if (messages != null && messages.size() > 0) {
			// Later messages in the same batch raise no notification of their own.
			notifyMsg(messages.get(0));
		}
	}
}
