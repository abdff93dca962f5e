// Stand-in for the chat SDK's conversation: the messages with one account, a cache in memory over the device's chat database.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class EMConversation {

    private final EMChatManager mManager;
    private final String mId;
    /** Messages in memory by id, so in the order they were made; guarded by the manager. */
    private final TreeMap<String, EMMessage> mCache = new TreeMap<String, EMMessage>();

    EMConversation(EMChatManager manager, String id) {
        mManager = manager;
        mId = id;
    }

    public String conversationId() {
        return mId;
    }

    void cache(EMMessage msg) {
        mCache.put(msg.mMsgId, msg);
    }

    /** The messages in memory, oldest first, in a new list; when none are, the latest one is loaded. */
    public List<EMMessage> getAllMessages() {
        synchronized (mManager) {
            if (mCache.isEmpty()) {
                for (EMMessage msg : mManager.load(mId, null, 1)) {
                    cache(msg);
                }
            }
            return new ArrayList<EMMessage>(mCache.values());
        }
    }

    /** Loads up to pageSize messages older than startMsgId from the database, oldest first. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (mManager) {
            List<EMMessage> list = new ArrayList<EMMessage>();
            for (EMMessage msg : mManager.load(mId, startMsgId, pageSize)) {
                EMMessage cached = mCache.get(msg.mMsgId);
                if (cached == null) {
                    cache(msg);
                    cached = msg;
                }
                list.add(cached);
            }
            return list;
        }
    }

    public EMMessage getLastMessage() {
        synchronized (mManager) {
            List<EMMessage> last = mManager.load(mId, null, 1);
            if (last.isEmpty()) {
                return null;
            }
            EMMessage cached = mCache.get(last.get(0).mMsgId);
            return cached != null ? cached : last.get(0);
        }
    }

    public void removeMessage(String msgId) {
        synchronized (mManager) {
            mCache.remove(msgId);
            mManager.delete(msgId);
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (mManager) {
            for (EMMessage msg : mCache.values()) {
                msg.mUnread = false;
            }
            mManager.markRead(mId);
        }
    }

    public int getUnreadMsgCount() {
        return mManager.unreadCount(mId);
    }

    /** Drops the messages in memory; the database keeps them. */
    public void clear() {
        synchronized (mManager) {
            mCache.clear();
        }
    }
}
