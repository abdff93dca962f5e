/*
 * Dispatches JPush broadcasts by their action: custom messages update friend state, received
 * notifications update booking state, and opened notifications start a screen. getBundle flattens
 * the JSON in EXTRA_EXTRA into a string map, and each branch then checks that map by key. Work is
 * handed to shared singletons: UserMng for the login check, UserDBHelper for storage, ContactMng
 * and ChatMsgMng for change flags and friend listeners, and ExhibitorNotifyMng for the booking
 * flag and its listener. Registration and connection-change actions are received but do nothing.
 */
package com.zenvatia.main.pushnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenvatia.main.MainAct;
import com.zenvatia.main.account.RequestActivity;
import com.zenvatia.main.exhibition.mng.ExhibitorNotifyMng;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.view.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义推送接收器
 */
public class PushRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册 ID 不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Friend messages that arrive while logged out are dropped, not queued.
            if (UserMng.getInstance().isLogin()) {
                // 未登录时不处理好友消息
                HashMap<String, String> maps = getBundle(bundle);
                if (maps != null && maps.size() > 0) {
                    // The keys are tested in a fixed order (add, accept, delete), so if a payload
                    // holds several, only the first non-empty one acts.
                    if (!TextUtils.isEmpty(maps.get("add_friend_id"))) {
                        //别人添加我的，存储到数据库
                        String userId = maps.get("add_friend_id");
                        try {
                            // parseLong throws on a non-numeric id; the catch below then skips
                            // both the database write and the listener.
                            UserDBHelper.getInstance().repAddMeUser(Long.parseLong(userId), "");
                            // 回调新的添加好友请求监听器
                            if (ContactMng.getInstance().mInvitedListener != null) {
                                ContactMng.getInstance().mInvitedListener.onInvited(userId);
                            }
                        } catch (Exception e) {
                            // 解析错误不用处理
                        }
                    } else if (!TextUtils.isEmpty(maps.get("accept_friend_id"))) {
                        //对方同意添加好友，修改好友列表
                        String userId = maps.get("accept_friend_id");
                        // The accept path neither parses the id nor touches the database; it only
                        // flags the friend list and the chat list for reload and passes the raw id
                        // string to the listener.
                        ContactMng.getInstance().setFriendChanged();
                        // 同时更新聊天消息列表
                        ChatMsgMng.getInstance().needRefresh = true;
                        // 回调好友改变事件
                        if (ContactMng.getInstance().mFriendChangedListener != null) {
                            ContactMng.getInstance().mFriendChangedListener.onFriendChanged(userId);
                        }
                    } else if (!TextUtils.isEmpty(maps.get("del_friend_id"))) {
                        //删除好友
                        String userId = maps.get("del_friend_id");
                        // Because the changed flag is set before parsing, a bad id still marks the
                        // list as changed but skips the delete and the callback.
                        try {
                            // 标识好友列表已被改变
                            ContactMng.getInstance().setFriendChanged();
                            // 从数据库删除好友
                            UserDBHelper.getInstance().delMyFriend(Long.parseLong(userId));
                            // 回调好友改变事件
                            if (ContactMng.getInstance().mFriendChangedListener != null) {
                                ContactMng.getInstance().mFriendChangedListener.onFriendChanged(userId);
                            }
                        } catch (Exception e) {
                            // 解析错误不用处理
                        }

                    }
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            HashMap<String, String> maps = getBundle(bundle);
            // RESERVATION_REQUEST is checked before RESERVATION_AGREE. Both set the booking
            // changed flag, but they fire different listener callbacks.
            if (!TextUtils.isEmpty(maps.get("RESERVATION_REQUEST"))) {
                try {
                    //预约请求
                    ExhibitorNotifyMng.getInstance().setBookingChanged();
                    // 回调预约消息改变事件
                    if (ExhibitorNotifyMng.getInstance().mExhibitorListener != null) {
                        ExhibitorNotifyMng.getInstance().mExhibitorListener.onReceiveBooking();
                    }
                } catch (Exception e) {
                }
            } else if (!TextUtils.isEmpty(maps.get("RESERVATION_AGREE"))) {
                //预约接受
                try {
                    ExhibitorNotifyMng.getInstance().setBookingChanged();
                    // 回调预约消息改变事件
                    if (ExhibitorNotifyMng.getInstance().mExhibitorListener != null) {
                        ExhibitorNotifyMng.getInstance().mExhibitorListener.onAcceptByExhibitor();
                    }
                } catch (Exception e) {
                }

            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 用户点击打开了通知
            HashMap<String, String> maps = getBundle(bundle);
            // A null or empty map falls through to opening MainAct with the raw bundle.
            if (maps != null && maps.size() != 0) {
                if ("newsWithUrl".equals(maps.get("type"))) {
                    String url = maps.get("url");
                    // A "newsWithUrl" push with an empty url starts nothing.
                    if (!TextUtils.isEmpty(url)) {
                        Intent i = new Intent(context, WebViewActivity.class);
                        // NEW_TASK is needed because the activity is started from a receiver
                        // context, not from an activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("url_web", url);
                        i.putExtra("title", "");
                        context.startActivity(i);
                    }
                } else if(!TextUtils.isEmpty(maps.get("RESERVATION_REQUEST")) || !TextUtils.isEmpty(maps.get("RESERVATION_AGREE"))){
                    Intent i = new Intent(context, RequestActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("is_notity",true);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, MainAct.class);
                    // The whole push bundle is forwarded to MainAct. CLEAR_TOP brings an existing
                    // MainAct forward by clearing the activities above it in its task.
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }

            } else {
                Intent i = new Intent(context, MainAct.class);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // 连接状态变化不做处理
        }
    }

    // 将推送附加的 JSON 数据解析为键值对
    private HashMap<String, String> getBundle(Bundle bundle) {
        HashMap<String, String> maps = (bundle == null ? null : new HashMap<String, String>());
        String myKey, extraJson;
        JSONObject json;
        Iterator<String> it;
        if (bundle != null) {
            for (String s : bundle.keySet()) {
                // Only EXTRA_EXTRA contributes entries; every other bundle key, including the
                // notification id and connection state, is skipped.
                if (s.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    // 通知 ID 忽略
                } else if (s.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                    // 连接状态忽略
                } else if (s.equals(JPushInterface.EXTRA_EXTRA)) {
                    extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    if (!TextUtils.isEmpty(extraJson)) {
                        try {
                            // Malformed JSON throws here before any put, so the map stays empty.
                            json = new JSONObject(extraJson);
                            it = json.keys();
                            while (it.hasNext()) {
                                myKey = it.next();
                                // optString turns non-string values into text, so
                                // {"add_friend_id":42} is stored as "42".
                                maps.put(myKey, json.optString(myKey));
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
        return maps;
    }

}
