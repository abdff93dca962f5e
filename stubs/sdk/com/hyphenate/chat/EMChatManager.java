// Stand-in for the chat SDK's chat manager: conversations and messages kept in a SQLite database per account on the device, sent through the local chat server.
package com.hyphenate.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

    private static final String T_CONV = "conversation";
    private static final String T_MSG = "message";

    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<EMMessageListener>();
    /** Conversation objects of the open account, so each keeps its message cache. */
    private final Map<String, EMConversation> mConversations = new HashMap<String, EMConversation>();
    /** One sending thread, so messages leave in the order they were sent. */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "em-send");
            t.setDaemon(true);
            return t;
        }
    });
    private SQLiteDatabase mDb;
    private String mUser;
    private File mFileDir;

    EMChatManager() {
    }

    /** Opens the database of the account that logged in. */
    synchronized void open(Context context, String user) {
        if (user.equals(mUser) && mDb != null) {
            return;
        }
        close();
        mDb = new DbHelper(context, "em_" + user + ".db").getWritableDatabase();
        mUser = user;
        mFileDir = new File(context.getFilesDir(), "em/" + user);
    }

    synchronized void close() {
        mConversations.clear();
        if (mDb != null) {
            mDb.close();
        }
        mDb = null;
        mUser = null;
        mFileDir = null;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
    }

    /** The conversation with the account, or null when there is none. */
    public synchronized EMConversation getConversation(String id) {
        if (mDb == null || id == null) {
            return null;
        }
        EMConversation con = mConversations.get(id);
        if (con == null) {
            Cursor c = mDb.query(T_CONV, new String[]{"id"}, "id=?", new String[]{id}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    con = new EMConversation(this, id);
                    mConversations.put(id, con);
                }
            } finally {
                c.close();
            }
        }
        return con;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new HashMap<String, EMConversation>();
        if (mDb == null) {
            return all;
        }
        List<String> ids = new ArrayList<String>();
        Cursor c = mDb.query(T_CONV, new String[]{"id"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String id : ids) {
            all.put(id, getConversation(id));
        }
        return all;
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        if (mDb == null || id == null) {
            return false;
        }
        mConversations.remove(id);
        int n = mDb.delete(T_CONV, "id=?", new String[]{id});
        if (deleteMessages) {
            mDb.delete(T_MSG, "conv_id=?", new String[]{id});
        }
        return n > 0;
    }

    /** Stores the message in its conversation and sends it; the status callback tells the result. */
    public void sendMessage(final EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        synchronized (this) {
            if (mDb != null && mUser.equals(message.mFrom)) {
                conversation(message.mTo).cache(message);
                save(message);
            }
        }
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                send(message);
            }
        });
    }

    private void send(EMMessage message) {
        int code;
        String error = "";
        try {
            String token = EMClient.getInstance().tokenOf(message.mFrom);
            if (token == null) {
                code = EMClient.USER_NOT_LOGIN;
                error = "User is not login";
            } else {
                code = 0;
                // An image is uploaded in one request and onProgress is never called, unlike the
                // SDK, which reports attachment upload progress through the status callback.
                if (message.mType == EMMessage.Type.IMAGE) {
                    EMImageMessageBody body = (EMImageMessageBody) message.mBody;
                    JSONObject res = EMClient.call("file", new JSONObject().put("token", token).put("name", body.mFileName)
                            .put("data", Base64.encodeToString(readFile(body.mLocalUrl), Base64.NO_WRAP)));
                    code = res.optInt("code", 1);
                    error = res.optString("error");
                    if (code == 0) {
                        body.mRemoteUrl = res.getString("url");
                        body.mThumbnailUrl = body.mRemoteUrl;
                    }
                }
                if (code == 0) {
                    JSONObject res = EMClient.call("send", new JSONObject().put("token", token).put("message", message.toWire()));
                    code = res.optInt("code", 1);
                    error = res.optString("error");
                }
            }
        } catch (IOException e) {
            code = EMClient.SERVER_NOT_REACHABLE;
            error = String.valueOf(e.getMessage());
        } catch (JSONException e) {
            code = 1;
            error = String.valueOf(e.getMessage());
        }
        message.setStatus(code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        synchronized (this) {
            update(message);
        }
        EMCallBack callBack = message.mStatusCallBack;
        if (callBack != null) {
            if (code == 0) {
                callBack.onSuccess();
            } else {
                callBack.onError(code, error);
            }
        }
    }

    private static byte[] readFile(String path) throws IOException {
        File f = new File(path);
        byte[] data = new byte[(int) f.length()];
        InputStream in = new FileInputStream(f);
        try {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    /** Where the account's received images are kept, or null when the account is not open. */
    synchronized File fileDir(String user) {
        return user.equals(mUser) ? mFileDir : null;
    }

    /**
     * Stores messages relayed to the account. Returns the ones that were new, or null when the
     * account's database is not open (then nothing is stored).
     */
    synchronized List<EMMessage> store(String user, List<EMMessage> messages) {
        if (mDb == null || !user.equals(mUser)) {
            return null;
        }
        List<EMMessage> added = new ArrayList<EMMessage>();
        for (EMMessage msg : messages) {
            Cursor c = mDb.query(T_MSG, new String[]{"msg_id"}, "msg_id=?", new String[]{msg.mMsgId}, null, null, null);
            boolean known;
            try {
                known = c.moveToFirst();
            } finally {
                c.close();
            }
            if (!known) {
                conversation(msg.getUserName()).cache(msg);
                save(msg);
                added.add(msg);
            }
        }
        return added;
    }

    /** Tells the message listeners, on the main thread, of messages that arrived. */
    void notifyReceived(Handler mainHandler, final List<EMMessage> messages) {
        // Listeners run on the main thread here, unlike the SDK, which calls its message listeners
        // on a worker thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : mListeners) {
                    // onMessageReceived is the only listener method this class ever calls;
                    // onCmdMessageReceived, onMessageRead, onMessageDelivered and
                    // onMessageChanged, which the SDK calls for command messages, read and
                    // delivery receipts and changes, never fire here.
                    listener.onMessageReceived(new ArrayList<EMMessage>(messages));
                }
            }
        });
    }

    /** The conversation, made when it does not exist yet. */
    private EMConversation conversation(String id) {
        EMConversation con = getConversation(id);
        if (con == null) {
            ContentValues v = new ContentValues();
            v.put("id", id);
            mDb.insertWithOnConflict(T_CONV, null, v, SQLiteDatabase.CONFLICT_IGNORE);
            con = getConversation(id);
        }
        return con;
    }

    private ContentValues values(EMMessage msg) {
        ContentValues v = new ContentValues();
        v.put("msg_id", msg.mMsgId);
        v.put("conv_id", msg.getUserName());
        v.put("msg_from", msg.mFrom);
        v.put("msg_to", msg.mTo);
        v.put("msg_time", msg.mMsgTime);
        v.put("direct", msg.mDirect.name());
        v.put("type", msg.mType.name());
        v.put("status", msg.status().name());
        v.put("unread", msg.mUnread ? 1 : 0);
        try {
            v.put("body", msg.mBody.toJson().toString());
            v.put("attributes", msg.attributesJson().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    private void save(EMMessage msg) {
        mDb.insertWithOnConflict(T_MSG, null, values(msg), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes a sent message's status and body back, unless it was deleted meanwhile. */
    private void update(EMMessage msg) {
        if (mDb != null && mUser.equals(msg.mFrom)) {
            mDb.update(T_MSG, values(msg), "msg_id=?", new String[]{msg.mMsgId});
        }
    }

    /** Up to count messages of the conversation before the given one (all when it is empty), oldest first. */
    synchronized List<EMMessage> load(String convId, String beforeMsgId, int count) {
        List<EMMessage> list = new ArrayList<EMMessage>();
        if (mDb == null) {
            return list;
        }
        String where = "conv_id=?";
        String[] args = new String[]{convId};
        if (!TextUtils.isEmpty(beforeMsgId)) {
            where += " AND msg_id<?";
            args = new String[]{convId, beforeMsgId};
        }
        Cursor c = mDb.query(T_MSG, null, where, args, null, null, "msg_id DESC", String.valueOf(count));
        try {
            while (c.moveToNext()) {
                list.add(0, fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static EMMessage fromCursor(Cursor c) {
        EMMessage.Type type = EMMessage.Type.valueOf(c.getString(c.getColumnIndexOrThrow("type")));
        EMMessage msg = new EMMessage(type, EMMessage.Direct.valueOf(c.getString(c.getColumnIndexOrThrow("direct"))));
        msg.mMsgId = c.getString(c.getColumnIndexOrThrow("msg_id"));
        msg.mFrom = c.getString(c.getColumnIndexOrThrow("msg_from"));
        msg.mTo = c.getString(c.getColumnIndexOrThrow("msg_to"));
        msg.mMsgTime = c.getLong(c.getColumnIndexOrThrow("msg_time"));
        msg.mStatus = EMMessage.Status.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
        msg.mUnread = c.getInt(c.getColumnIndexOrThrow("unread")) != 0;
        try {
            JSONObject body = new JSONObject(c.getString(c.getColumnIndexOrThrow("body")));
            // Only text and image bodies are rebuilt here, and any type other than TXT is read as
            // an image body, whereas the SDK also has voice, video, location, file and command
            // bodies.
            msg.mBody = type == EMMessage.Type.TXT ? new EMTextMessageBody(body.optString("text")) : EMImageMessageBody.fromJson(body);
            msg.setAttributes(new JSONObject(c.getString(c.getColumnIndexOrThrow("attributes"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return msg;
    }

    synchronized int unreadCount(String convId) {
        if (mDb == null) {
            return 0;
        }
        Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM " + T_MSG + " WHERE conv_id=? AND unread=1", new String[]{convId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    synchronized void markRead(String convId) {
        if (mDb != null) {
            ContentValues v = new ContentValues();
            v.put("unread", 0);
            mDb.update(T_MSG, v, "conv_id=? AND unread=1", new String[]{convId});
        }
    }

    synchronized void delete(String msgId) {
        if (mDb != null) {
            mDb.delete(T_MSG, "msg_id=?", new String[]{msgId});
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE conversation (id TEXT PRIMARY KEY)");
            db.execSQL("CREATE TABLE message (msg_id TEXT PRIMARY KEY, conv_id TEXT, msg_from TEXT, msg_to TEXT,"
                    + " msg_time INTEGER, direct TEXT, type TEXT, status TEXT, unread INTEGER, body TEXT, attributes TEXT)");
            db.execSQL("CREATE INDEX message_conv ON message (conv_id, msg_id)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
