/*
 * Schedules and cancels a repeating wakeup alarm that sends the check broadcast to
 * CheckMsgReceiver.
 */
package com.zenvatia.main.message.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class MsgReceiverUtils {
	
	/**
	 * 启动定时广播，延迟 delayTime 毫秒后首次触发
	 * @param cxt
	 * @param delayTime
	 */
	public static void broadcast(Context cxt, long delayTime) {
		Intent intent = new Intent(cxt, CheckMsgReceiver.class);
		intent.setAction("com.zenvatia.android.common.service.check");
		// Both methods build the same component, action and request code 0, so their
		// PendingIntents match and cancel removes the alarm that broadcast set.
		PendingIntent pIntent = PendingIntent.getBroadcast(cxt, 0, intent, 0);
		// 15秒钟执行一次
		long firsTime = SystemClock.elapsedRealtime() + delayTime;
		AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		// Clears any alarm already set for this PendingIntent before setting the new first trigger
		// time.
		am.cancel(pIntent);
		// The elapsed-realtime clock keeps counting during sleep and wakes the device; with
		// delayTime 5000 the first broadcast comes 5 s from now and later ones every 15000 ms.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsTime, 15 * 1000L, pIntent);
	}

	public static void cancel(Context cxt) {
		Intent intent = new Intent(cxt, CheckMsgReceiver.class);
		intent.setAction("com.zenvatia.android.common.service.check");
		PendingIntent pIntent = PendingIntent.getBroadcast(cxt, 0, intent, 0);
		AlarmManager am = (AlarmManager) cxt
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pIntent);
	}
}
