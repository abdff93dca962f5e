/*
 * Singleton, created on first use, that posts a single booking notification and keeps a saved flag
 * for new reservation requests. notifyMsg builds a notification with sound that opens
 * RequestActivity when tapped, and it posts only while that screen is not showing. cancelMsgNotify
 * removes the notification by the same id. setBookingChanged, hasNewBooking and resetBooking all
 * share one boolean key in ConfigMng, so the flag stays set across restarts until resetBooking
 * clears it.
 */
package com.zenvatia.main.exhibition.mng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zenvatia.main.R;
import com.zenvatia.main.account.RequestActivity;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.mng.ConfigMng;
import com.zenvatia.sdk.utils.DeviceUtils;

public class ExhibitorNotifyMng {

    private static ExhibitorNotifyMng mInstance;

    /**
     * One fixed id, so each new notification replaces the one before it, and cancelMsgNotify
     * clears whichever is showing.
     */
    private int NOTIFY_MSG_ID = 11;
    private NotificationManager notifyMng = null;

    public interface OnExhibitorMsgListener{
        void onReceiveBooking();
        void onAcceptByExhibitor();
    }

    public OnExhibitorMsgListener mExhibitorListener;

    public static ExhibitorNotifyMng getInstance() {
        if (mInstance == null) {
            mInstance = new ExhibitorNotifyMng();
        }
        return mInstance;
    }


    /**
     * Fetched from the application context on first use and cached after that.
     */
    private NotificationManager getNotifyMng() {
        if (notifyMng == null) {
            notifyMng = (NotificationManager) GMICApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifyMng;
    }

    public void setExhibitorMsgListener(OnExhibitorMsgListener listener){
        mExhibitorListener=listener;
    }

    public  void cancelMsgNotify(){
        getNotifyMng().cancel(NOTIFY_MSG_ID);
    }


    public void setBookingChanged(){
        ConfigMng.getInstance().saveBoolean("RESERVATION_REQUEST",true);
    }

    /**
     * Returns false when the key has never been saved.
     */
    public boolean hasNewBooking(){
        return ConfigMng.getInstance().loadBoolean("RESERVATION_REQUEST",false);
    }

    public void resetBooking(){
        ConfigMng.getInstance().saveBoolean("RESERVATION_REQUEST",false);
    }

    public  void notifyMsg(String msg) {
        // Skips the notification while the request screen is already in front.
        if(!DeviceUtils.isAtRequestAct()){
            // Building and posting share one try block, so any Exception or OutOfMemoryError, such
            // as one thrown while decoding the large icon bitmap, ends the call with no
            // notification shown.
            try {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GMICApp.getContext())
                        .setSmallIcon(R.drawable.ic_notify_icon_s)
                        .setLargeIcon(BitmapFactory.decodeResource(GMICApp.getContext().getResources(),R.drawable.ic_notify_icon ))
                        .setContentTitle(GMICApp.getStringById(R.string.app_name))
                        .setAutoCancel(true)
                        .setContentText(msg)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setTicker(msg);

                Intent intent = new Intent(GMICApp.getContext(), RequestActivity.class);
                // The timestamp gives each intent a distinct data URI, so every call makes a new
                // PendingIntent instead of updating an earlier one.
                intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                PendingIntent pendingIntent = PendingIntent.getActivity(GMICApp.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);
                getNotifyMng().notify(NOTIFY_MSG_ID, mBuilder.build());
            } catch (Exception e) {

            } catch (OutOfMemoryError error) {

            }

        }
    }

}
