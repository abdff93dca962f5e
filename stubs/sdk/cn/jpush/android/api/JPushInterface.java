// Stand-in for the push SDK: the alias is registered with the local push server (http://push.local.example/push/...), and what is stored there for it arrives as the SDK's broadcasts and notifications.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    private static final String SERVER = "http://push.local.example/push/";
    private static final String PREFS = "jpush_client";
    private static final String TAG = "JPush";
    private static final long POLL_MS = 500;
    /** The SDK's code for a call that timed out. */
    private static final int ERROR_TIMEOUT = 6002;

    private static Context sContext;
    private static Handler sMainHandler;
    private static boolean sDebug;
    private static String sAlias;
    /** Each init starts a new poll and ends the one before, also one of an earlier app in this process. */
    private static final AtomicInteger sSession = new AtomicInteger();

    public static synchronized void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /** Starts the poll for the alias this device registered last. */
    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
        sMainHandler = new Handler(Looper.getMainLooper());
        sSession.incrementAndGet();
        sAlias = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("alias", null);
        final int session = sSession.get();
        // init here only starts an HTTP poll, unlike the SDK, which registers the device and
        // broadcasts ACTION_REGISTRATION_ID with its registration ID; no code in this class ever
        // sends ACTION_REGISTRATION_ID or ACTION_CONNECTION_CHANGE.
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll(session);
            }
        }, "jpush-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** Registers the alias (null keeps the current one) with the push server; the callback runs on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                // The alias and tags are sent as given, with no check of their length or
                // characters, unlike the SDK, which rejects an invalid alias or tag with its own
                // error code.
                try {
                    JSONObject body = new JSONObject();
                    if (alias != null) {
                        body.put("alias", alias);
                    }
                    if (tags != null) {
                        body.put("tags", new JSONArray(tags));
                    }
                    code = call("alias", body).optInt("code", 1);
                } catch (IOException e) {
                    code = ERROR_TIMEOUT;
                } catch (JSONException e) {
                    code = 1;
                }
                if (code == 0 && alias != null) {
                    synchronized (JPushInterface.class) {
                        sAlias = alias;
                    }
                    app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
                }
                log("alias " + alias + " code " + code);
                final int result = code;
                if (callback != null) {
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.gotResult(result, alias, tags);
                        }
                    });
                }
            }
        }, "jpush-alias").start();
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    private static void poll(int session) {
        while (true) {
            String alias;
            final Context context;
            Handler handler;
            synchronized (JPushInterface.class) {
                if (session != sSession.get()) {
                    return;
                }
                alias = sAlias;
                context = sContext;
                handler = sMainHandler;
            }
            if (!TextUtils.isEmpty(alias)) {
                try {
                    JSONArray pushes = call("poll", new JSONObject().put("alias", alias)).optJSONArray("pushes");
                    if (pushes != null && pushes.length() > 0) {
                        final List<JSONObject> list = new ArrayList<JSONObject>();
                        JSONArray ids = new JSONArray();
                        for (int i = 0; i < pushes.length(); i++) {
                            list.add(pushes.getJSONObject(i));
                            ids.put(pushes.getJSONObject(i).get("id"));
                        }
                        synchronized (JPushInterface.class) {
                            if (session != sSession.get()) {
                                return;
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (JSONObject push : list) {
                                    deliver(context, push);
                                }
                            }
                        });
                        call("ack", new JSONObject().put("alias", alias).put("ids", ids));
                    }
                } catch (IOException e) {
                    log("poll " + e);
                } catch (JSONException e) {
                    log("poll " + e);
                } catch (RuntimeException e) {
                    log("poll " + e);
                }
            }
            try {
                // The stub asks the server for pushes every half second over HTTP, where the SDK
                // holds its own long connection to its servers.
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A push without alert text is a custom message (ACTION_MESSAGE_RECEIVED); one with alert text
     * is posted as a notification (ACTION_NOTIFICATION_RECEIVED), whose tap broadcasts
     * ACTION_NOTIFICATION_OPENED. Each carries the pushed parameters as JSON in EXTRA_EXTRA.
     */
    private static void deliver(Context context, JSONObject push) {
        String pkg = context.getPackageName();
        String permission = pkg + ".permission.JPUSH_MESSAGE";
        JSONObject extras = push.optJSONObject("extras");
        String alert = push.optString("alert");
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EXTRA, extras == null ? "{}" : extras.toString());
        if (TextUtils.isEmpty(alert)) {
            // Here a custom message carries only EXTRA_EXTRA, unlike the SDK, which also puts the
            // message content, title and message ID into the broadcast.
            context.sendBroadcast(broadcast(ACTION_MESSAGE_RECEIVED, pkg, bundle), permission);
            return;
        }
        int id = push.optInt("id");
        bundle.putInt(EXTRA_NOTIFICATION_ID, id);
        // The notification broadcasts carry only the ID, alert and extras, under an alert key that
        // is private here, while the SDK's EXTRA_ALERT is public and it also adds the title and
        // message ID.
        bundle.putString(EXTRA_ALERT, alert);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent opened = PendingIntent.getBroadcast(context, id, broadcast(ACTION_NOTIFICATION_OPENED, pkg, bundle), flags);
        ApplicationInfo info = context.getApplicationInfo();
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(info.icon != 0 ? info.icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(info.loadLabel(context.getPackageManager()))
                .setContentText(alert)
                .setTicker(alert)
                .setAutoCancel(true)
                .setContentIntent(opened)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        context.sendBroadcast(broadcast(ACTION_NOTIFICATION_RECEIVED, pkg, bundle), permission);
    }

    private static Intent broadcast(String action, String pkg, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtras(extras);
        return intent;
    }

    /** Posts JSON to the push server and returns its JSON answer. */
    private static JSONObject call(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                bo.write(b, 0, n);
            }
            in.close();
            return new JSONObject(new String(bo.toByteArray(), "UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
