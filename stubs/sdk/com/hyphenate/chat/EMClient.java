// Stand-in for the chat SDK's client: accounts and login on the local chat server (http://chat.local.example/chat/...), and a poll that brings the messages relayed to the logged-in account.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Imitates the chat SDK's client over HTTP to a local chat server, with no persistent connection:
 * a successful login starts a session whose daemon thread polls every 500 ms, logs back in when
 * the token is dropped, stores relayed messages through the chat manager, acknowledges them and
 * then tells the listeners. Every init, login and logout bumps the session number, which stops
 * older pollers and keeps their connection changes from reaching listeners. "Connected" here only
 * means that the last poll of the current session answered code 0.
 */
public class EMClient {

    static final String SERVER = "http://chat.local.example/chat/";
    /** Error codes as the SDK numbers them. */
    static final int USER_NOT_LOGIN = 201;
    static final int SERVER_NOT_REACHABLE = 300;

    private static final String TAG = "EMClient";
    private static final String PREFS = "em_client";
    private static final long POLL_MS = 500;

    private static EMClient sInstance;

    private final EMChatManager mChatManager = new EMChatManager();
    private final List<EMConnectionListener> mConnListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private Context mContext;
    private EMOptions mOptions = new EMOptions();
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mDebug;

    /** The logged-in account; each login or logout starts a new session number. */
    private String mUser;
    private String mPassword;
    private String mToken;
    private boolean mConnected;
    private int mSession;

    public static synchronized EMClient getInstance() {
        if (sInstance == null) {
            sInstance = new EMClient();
        }
        return sInstance;
    }

    /** Starts the client; with auto login, the account saved by the last login logs back in. */
    public synchronized void init(Context context, EMOptions options) {
        mContext = context.getApplicationContext();
        mOptions = options == null ? new EMOptions() : options;
        mMainHandler = new Handler(Looper.getMainLooper());
        endSession();
        SharedPreferences sp = prefs();
        String user = sp.getString("user", null);
        String password = sp.getString("password", null);
        if (mOptions.mAutoLogin && user != null && password != null) {
            startSession(user, password, null);
        }
    }

    public void setDebugMode(boolean debugMode) {
        mDebug = debugMode;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !mConnListeners.contains(listener)) {
            mConnListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        mConnListeners.remove(listener);
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    /** Creates the account on the chat server; a taken name gives code 203. Blocks: call it off the main thread. */
    public void createAccount(String username, String password) throws HyphenateException {
        JSONObject res;
        try {
            res = call("account", new JSONObject().put("username", username).put("password", password));
        } catch (IOException e) {
            throw new HyphenateException(SERVER_NOT_REACHABLE, "Server not reachable: " + e.getMessage());
        } catch (JSONException e) {
            throw new HyphenateException(1, e.getMessage());
        }
        int code = res.optInt("code", 1);
        if (code != 0) {
            throw new HyphenateException(code, res.optString("error"));
        }
    }

    /** Logs in on a thread of its own; an unknown account gives code 204, a wrong password 202. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String error;
                try {
                    JSONObject res = call("login", new JSONObject().put("username", username).put("password", password));
                    code = res.optInt("code", 1);
                    error = res.optString("error");
                    if (code == 0) {
                        int session;
                        synchronized (EMClient.this) {
                            endSession();
                            prefs().edit().putString("user", username).putString("password", password).commit();
                            session = startSession(username, password, res.getString("token"));
                        }
                        setConnected(session, true, 0);
                    }
                } catch (IOException e) {
                    code = SERVER_NOT_REACHABLE;
                    error = "Server not reachable: " + e.getMessage();
                } catch (JSONException e) {
                    code = 1;
                    error = e.getMessage();
                }
                log("login " + username + " code " + code);
                if (callback != null) {
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, error);
                    }
                }
            }
        }, "em-login").start();
    }

    /** Ends the session and forgets the saved account; the device keeps its messages. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // Here unbindToken is ignored and the callback runs at once on the caller's thread, unlike
        // the SDK, whose logout works in the background and, with true, also unbinds the device's
        // push token.
        synchronized (this) {
            endSession();
            if (mContext != null) {
                prefs().edit().clear().commit();
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    synchronized String getCurrentUserName() {
        return mUser;
    }

    /** The session token when the account is the logged-in one, else null. */
    synchronized String tokenOf(String user) {
        return user != null && user.equals(mUser) ? mToken : null;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    private int startSession(String user, String password, String token) {
        mSession++;
        mUser = user;
        mPassword = password;
        mToken = token;
        mChatManager.open(mContext, user);
        final int session = mSession;
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll(session);
            }
        }, "em-poll");
        poller.setDaemon(true);
        poller.start();
        return session;
    }

    private void endSession() {
        mSession++;
        mUser = null;
        mPassword = null;
        mToken = null;
        mConnected = false;
        mChatManager.close();
    }

    private void setConnected(int session, boolean connected, int error) {
        synchronized (this) {
            if (session != mSession || mConnected == connected) {
                return;
            }
            mConnected = connected;
        }
        for (EMConnectionListener listener : mConnListeners) {
            if (connected) {
                listener.onConnected();
            } else {
                listener.onDisconnected(error);
            }
        }
    }

    /** The session's poll, until another session or client starts: (re)logs in when it has no token, then fetches what the server holds for the account. */
    private void poll(int session) {
        while (true) {
            String user;
            String password;
            String token;
            synchronized (this) {
                if (session != mSession || sInstance != this) {
                    return;
                }
                user = mUser;
                password = mPassword;
                token = mToken;
            }
            try {
                if (token == null) {
                    JSONObject res = call("login", new JSONObject().put("username", user).put("password", password));
                    int code = res.optInt("code", 1);
                    if (code != 0) {
                        setConnected(session, false, code);
                        sleep();
                        continue;
                    }
                    synchronized (this) {
                        if (session != mSession) {
                            return;
                        }
                        mToken = token = res.getString("token");
                    }
                }
                JSONObject res = call("poll", new JSONObject().put("token", token));
                int code = res.optInt("code", 1);
                if (code == USER_NOT_LOGIN) {
                    synchronized (this) {
                        if (session == mSession) {
                            mToken = null;
                        }
                    }
                    continue;
                }
                setConnected(session, code == 0, code);
                JSONArray list = res.optJSONArray("messages");
                if (code == 0 && list != null && list.length() > 0) {
                    receive(user, token, list);
                }
            } catch (IOException e) {
                setConnected(session, false, SERVER_NOT_REACHABLE);
            } catch (JSONException e) {
                log("poll " + e);
            } catch (RuntimeException e) {
                log("poll " + e);
            }
            sleep();
        }
    }

    /** Stores what arrived (images downloaded first), confirms it to the server, and tells the listeners. */
    private void receive(String user, String token, JSONArray list) throws IOException, JSONException {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        JSONArray ids = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            EMMessage msg = EMMessage.fromWire(list.getJSONObject(i));
            if (msg.mType == EMMessage.Type.IMAGE) {
                File dir = mChatManager.fileDir(user);
                if (dir == null) {
                    return;
                }
                EMImageMessageBody body = (EMImageMessageBody) msg.mBody;
                File file = new File(dir, msg.mMsgId + "_" + new File(body.mFileName).getName());
                if (download(body.mRemoteUrl, file)) {
                    body.mLocalUrl = file.getPath();
                    body.mThumbnailLocalPath = file.getPath();
                }
            }
            messages.add(msg);
            ids.put(msg.mMsgId);
        }
        List<EMMessage> added = mChatManager.store(user, messages);
        if (added == null) {
            return;
        }
        call("ack", new JSONObject().put("token", token).put("ids", ids));
        log("received " + added.size());
        if (!added.isEmpty()) {
            Handler handler;
            synchronized (this) {
                handler = mMainHandler;
            }
            mChatManager.notifyReceived(handler, added);
        }
    }

    private void sleep() {
        try {
            Thread.sleep(POLL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Posts JSON to the chat server and returns its JSON answer. */
    static JSONObject call(String path, JSONObject body) throws IOException, JSONException {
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
            return new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    private static boolean download(String url, File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                byte[] data = readAll(conn.getInputStream());
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                return true;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                bo.write(b, 0, n);
            }
            return bo.toByteArray();
        } finally {
            in.close();
        }
    }
}
