// Stand-in for the chat SDK's message: a text or image message between two accounts, kept on the device and relayed by the local chat server.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class EMMessage {

    public enum Type {
        /**
         * Only text and image messages exist here, while the SDK's type also covers voice, video,
         * file, location and command messages.
         */
        TXT, IMAGE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private static int sSeq = 0;
    private static final Random sRandom = new Random();

    String mMsgId;
    String mFrom;
    String mTo;
    long mMsgTime;
    Type mType;
    Direct mDirect;
    Status mStatus = Status.CREATE;
    boolean mUnread;
    EMMessageBody mBody;
    final Map<String, Integer> mAttributes = new LinkedHashMap<String, Integer>();
    EMCallBack mStatusCallBack;

    EMMessage(Type type, Direct direct) {
        mType = type;
        mDirect = direct;
    }

    /** A new id: the creation time first, so that ids sort as the messages were made. */
    static synchronized String newMsgId(long time) {
        sSeq = (sSeq + 1) % 1000;
        return String.format(Locale.US, "%013d%03d%03d", time, sSeq, sRandom.nextInt(1000));
    }

    private static EMMessage newSendMessage(Type type, String to, EMMessageBody body) {
        EMMessage msg = new EMMessage(type, Direct.SEND);
        msg.mMsgTime = System.currentTimeMillis();
        msg.mMsgId = newMsgId(msg.mMsgTime);
        msg.mFrom = EMClient.getInstance().getCurrentUserName();
        msg.mTo = to;
        msg.mBody = body;
        return msg;
    }

    /** A text message to the account; null for empty text. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        if (content == null || content.length() == 0) {
            return null;
        }
        return newSendMessage(Type.TXT, username, new EMTextMessageBody(content));
    }

    /** An image message to the account; null when the file does not exist. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        // sendOriginalImage is ignored here, whereas in the SDK it chooses between sending the
        // full image and a compressed one.
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        EMImageMessageBody body = new EMImageMessageBody();
        body.mFileName = new File(filePath).getName();
        body.mLocalUrl = filePath;
        body.mThumbnailLocalPath = filePath;
        return newSendMessage(Type.IMAGE, username, body);
    }

    public String getMsgId() {
        return mMsgId;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }

    /** The other party: the receiver of a sent message, the sender of a received one. */
    public String getUserName() {
        return mDirect == Direct.SEND ? mTo : mFrom;
    }

    public Type getType() {
        return mType;
    }

    public Direct direct() {
        return mDirect;
    }

    public synchronized Status status() {
        return mStatus;
    }

    synchronized void setStatus(Status status) {
        mStatus = status;
    }

    public EMMessageBody getBody() {
        return mBody;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        mStatusCallBack = callback;
    }

    /**
     * Only int values can be set here, while the SDK also has overloads for String, boolean, long
     * and JSON values.
     */
    public synchronized void setAttribute(String key, int value) {
        mAttributes.put(key, value);
    }

    public synchronized int getIntAttribute(String key) throws HyphenateException {
        Integer value = mAttributes.get(key);
        if (value == null) {
            throw new HyphenateException(1, "attribute " + key + " not found");
        }
        return value;
    }

    synchronized JSONObject attributesJson() throws JSONException {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Integer> e : mAttributes.entrySet()) {
            o.put(e.getKey(), e.getValue().intValue());
        }
        return o;
    }

    synchronized void setAttributes(JSONObject o) {
        if (o == null) {
            return;
        }
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            mAttributes.put(key, o.optInt(key));
        }
    }

    /** The message as the local chat server relays it. */
    JSONObject toWire() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", mMsgId);
        o.put("from", mFrom);
        o.put("to", mTo);
        o.put("time", mMsgTime);
        o.put("type", mType.name());
        o.put("attributes", attributesJson());
        if (mType == Type.TXT) {
            o.put("text", ((EMTextMessageBody) mBody).getMessage());
        } else {
            EMImageMessageBody body = (EMImageMessageBody) mBody;
            o.put("name", body.mFileName);
            o.put("url", body.mRemoteUrl);
        }
        return o;
    }

    /** A received message from its relayed form; the image body gets its downloaded file later. */
    static EMMessage fromWire(JSONObject o) throws JSONException {
        Type type = Type.valueOf(o.getString("type"));
        EMMessage msg = new EMMessage(type, Direct.RECEIVE);
        msg.mMsgId = o.getString("id");
        msg.mFrom = o.getString("from");
        msg.mTo = o.getString("to");
        msg.mMsgTime = o.getLong("time");
        msg.mStatus = Status.SUCCESS;
        msg.mUnread = true;
        msg.setAttributes(o.optJSONObject("attributes"));
        if (type == Type.TXT) {
            msg.mBody = new EMTextMessageBody(o.optString("text"));
        } else {
            EMImageMessageBody body = new EMImageMessageBody();
            body.mFileName = o.optString("name");
            body.mRemoteUrl = o.optString("url");
            body.mThumbnailUrl = body.mRemoteUrl;
            msg.mBody = body;
        }
        return msg;
    }
}
