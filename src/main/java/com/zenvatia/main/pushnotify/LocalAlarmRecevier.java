/*
 * Turns an agenda alarm broadcast into a system notification that opens the schedule detail screen
 * for that agenda item. Only intents whose action equals ACTION_ALARM are handled; the topic, id
 * and address extras set by whoever schedules the alarm are read here and passed on to
 * ScheduleDetailAct through a PendingIntent.
 */
package com.zenvatia.main.pushnotify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zenvatia.main.R;
import com.zenvatia.main.conference.view.ScheduleDetailAct;
import com.zenvatia.sdk.base.GMICApp;

public class LocalAlarmRecevier extends BroadcastReceiver {
    /**
     * The extra keys that the alarm's sender must use: KEY_ID carries a long, while KEY_TOPIC and
     * KEY_ADDESS carry strings.
     */
    public static final String KEY_ID = "key_id";
    public static final String KEY_TOPIC = "key_topic";
    public static final String KEY_ADDESS = "key_address";
    public static final String ACTION_ALARM = "agenda_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents that are null or carry another action are ignored without a notification.
        if (intent != null && ACTION_ALARM.equals(intent.getAction())) {
            try {
                // The topic extra fills the localized format string, which becomes both the
                // content text and the ticker.
                String showContent = String.format(GMICApp.getStringById(R.string.agenda_alarm_notify), intent.getStringExtra(KEY_TOPIC));
                NotificationCompat.Builder builder = new NotificationCompat.Builder(GMICApp.getContext())
                        .setSmallIcon(R.drawable.ic_notify_icon_s)
                        .setLargeIcon(BitmapFactory.decodeResource(GMICApp.getContext().getResources(), R.drawable.ic_notify_icon))
                        .setContentTitle(GMICApp.getStringById(R.string.app_name))
                        .setAutoCancel(true)
                        .setContentText(showContent)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setTicker(showContent);
                Intent i = new Intent(GMICApp.getContext(),
                        ScheduleDetailAct.class);
                // If the id extra is absent, the detail screen receives -1.
                i.putExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, intent.getLongExtra(KEY_ID, -1L));
                i.putExtra(ScheduleDetailAct.KEY_SCHEDULE_ADDRESS, intent.getStringExtra(KEY_ADDESS));
                // A data Uri that is unique per notification makes each Intent differ under
                // Intent.filterEquals, so with request code 0 and FLAG_UPDATE_CURRENT a new alarm
                // gets its own PendingIntent instead of rewriting the extras of an earlier one.
                i.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        GMICApp.getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                NotificationManager notifyMng = (NotificationManager) GMICApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1 means each new alarm notification replaces the one already shown.
                notifyMng.notify(1, builder.build());
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }
    }
}
