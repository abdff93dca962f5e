/*
 * Wraps the Hyphenate chat manager to send text and image messages, read and delete conversations
 * and count unread messages. A lazily created singleton caches the chat manager and builds one
 * message listener and one send-status callback on demand. Both post their events to mAct's UI
 * thread, and only while mAct is set, before handing them to the OnReceivedListener or
 * OnMsgStateListener that screens register. needRefresh is raised on sends and received batches
 * and cleared by getAllConversation. Conversation lists and unread totals only count conversations
 * whose ID UserMng resolves to a friend.
 */
package com.zenvatia.sdk.chat;

import android.app.Activity;

import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.MLog;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMsgMng {
	private static ChatMsgMng mInstance = null;
	/**
	 * Activity used to move callbacks onto the UI thread; while it is null, received batches and
	 * send-status events are dropped.
	 */
	public Activity mAct = null;
	protected OnMsgStateListener mMsgStateListener = null;
	protected OnReceivedListener mReceiveListener = null;
	/**
	 * Raised on each send or non-empty received batch, and cleared when getAllConversation
	 * rebuilds the list.
	 */
	public boolean needRefresh = true;
	/**
	 * Reset to 0 on logout; getAllUnreadMsgs returns its total without storing it here.
	 */
	public int unreadCount = 0;

	private EMChatManager mEMChatMng = null;
	private EMMessageListener mEMMsgListener = null;
	private EMCallBack mEMCallBack = null;

	public static ChatMsgMng getInstance() {
		if (mInstance == null) {
			mInstance = new ChatMsgMng();
		}
		return mInstance;
	}

	/**
	 * Fetched lazily and cached; doLogout nulls it, so the next call fetches it from the client
	 * again.
	 */
	private EMChatManager getEMChatMng() {
		if (mEMChatMng == null) {
			mEMChatMng = EMClient.getInstance().chatManager();
		}
		return mEMChatMng;
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 * @param toChatId
	 * @return
	 */
	public EMMessage sendTextMsg(String content, long toChatId) {
		// The recipient is the numeric chat ID as a string, e.g. 1001 becomes "1001".
		EMMessage message = EMMessage.createTxtSendMessage(content,
				String.valueOf(toChatId));
		if (message == null)
			return null;
		needRefresh = true;
		// 通知消息时间
		message.setMsgTime(System.currentTimeMillis());
		// Every send shares this one callback, and its methods receive no message, so status
		// events cannot be told apart per message.
		message.setMessageStatusCallback(getEMCallBack());
		getEMChatMng().sendMessage(message);
		return message;
	}

	/**
	 * 发送图片消息
	 * 
	 * @param filePath
	 * @param toChatId
	 * @param isOriginalImage
	 * @param width
	 * @param hight
	 * @return
	 */
	public EMMessage sendImgMsg(String filePath, long toChatId,
			boolean isOriginalImage, int width, int hight) {
		EMMessage message = EMMessage.createImageSendMessage(filePath,
				isOriginalImage, String.valueOf(toChatId));
		if (message == null)
			return null;
		needRefresh = true;
		// Width and height are attached to the message as attributes under these keys.
		message.setAttribute("msg_img_width", width);
		message.setAttribute("msg_img_height", hight);
		message.setMessageStatusCallback(getEMCallBack());
		getEMChatMng().sendMessage(message);
		return message;
	}

	/**
	 * 添加消息监听器
	 */
	public void setEMMsgListener() {
		// Registers only while no listener has been built; doLogout clears it, so the next login
		// registers a fresh one.
		if (mEMMsgListener == null) {
			getEMChatMng().addMessageListener(getMsgListener());
		}
	}

	/**
	 * 环信消息监听
	 * 
	 * @return
	 */
	private EMMessageListener getMsgListener() {
		if (mEMMsgListener == null) {
			mEMMsgListener = new EMMessageListener() {
				@Override
				public void onMessageReceived(final List<EMMessage> messages) {
					// Null or empty batches neither raise needRefresh nor reach the UI.
					if (messages == null || messages.size() == 0) {
						return;
					}
					needRefresh = true;
					if (mAct != null) {
						// The screen listener is read inside the posted Runnable, so a listener
						// set after posting still receives the batch.
						mAct.runOnUiThread(new Runnable() {
							public void run() {
								if (mReceiveListener != null) {
									MLog.d("ffffff --- chat msg rec size = "
											+ messages.size());
									mReceiveListener.onMsgReceived(messages);
								}
							}
						});
					}
				}

				@Override
				public void onCmdMessageReceived(List<EMMessage> messages) {
				}

				@Override
				public void onMessageRead(List<EMMessage> messages) {
				}

				@Override
				public void onMessageDelivered(List<EMMessage> messages) {
				}

				@Override
				public void onMessageChanged(EMMessage message, Object change) {
				}
			};
		}
		return mEMMsgListener;
	}

	/**
	 * Built once and reused by every send; releaseObject nulls it, so the next send builds a new
	 * one.
	 */
	public EMCallBack getEMCallBack() {
		if (mEMCallBack == null) {
			mEMCallBack = new EMCallBack() {
				@Override
				public void onSuccess() {
					if (mAct != null) {
						mAct.runOnUiThread(new Runnable() {
							public void run() {
								MLog.d("ffffff--- chat msg on success...");
								if (mMsgStateListener != null) {
									mMsgStateListener.onMsgSendOK();
								}
							}
						});
					}
				}

				@Override
				public void onError(int code, String error) {
					if (mAct != null) {
						mAct.runOnUiThread(new Runnable() {
							public void run() {
								MLog.d("ffffff--- chat msg on onError...");
								if (mMsgStateListener != null) {
									mMsgStateListener.onMsgSendError();
								}
							}
						});
					}
				}

				@Override
				public void onProgress(final int progress, String status) {
					// Progress 0 is not forwarded; only positive values reach onMsgProgress.
					if (mAct != null && progress > 0) {
						mAct.runOnUiThread(new Runnable() {
							public void run() {
								MLog.d("ffffff--- chat msg on progress ="
										+ progress);
								if (mMsgStateListener != null) {
									mMsgStateListener.onMsgProgress(progress);
								}
							}
						});
					}
				}
			};
		}
		return mEMCallBack;
	}

	/**
	 * 消息监听接口
	 * 
	 */
	public interface OnReceivedListener {
		public void onMsgReceived(List<EMMessage> list);
	}

	/**
	 * 发送消息监听接口
	 * 
	 */
	public interface OnMsgStateListener {
		public void onMsgSendOK();

		public void onMsgSendError();

		public void onMsgProgress(int progress);
	}

	/**
	 * 获取会话消息
	 * 
	 * @return
	 */
	public List<EMMessage> getTopMsgs(long toChatId) {
		EMConversation conversation = getEMChatMng().getConversation(
				String.valueOf(toChatId));
		// Returns null when no conversation exists for the ID; otherwise returns that
		// conversation's messages.
		if (conversation == null)
			return null;
		return conversation.getAllMessages();
	}

	public List<EMMessage> loadMoreMsgs(long toChatId, int currPageNum,
			String firstMsgId) {
		EMConversation conversation = getEMChatMng().getConversation(
				String.valueOf(toChatId));
		if (conversation == null)
			return null;
		// Loads older messages from the local store, starting at firstMsgId, with currPageNum
		// passed as the page size.
		return conversation.loadMoreMsgFromDB(firstMsgId, currPageNum);
	}

	/**
	 * 获取全部会话
	 * 
	 * @return
	 */
	public List<EMConversation> getAllConversation() {
		List<EMConversation> lstCons = null;
		Map<String, EMConversation> allConversations = getEMChatMng()
				.getAllConversations();
		// Cleared before the empty check, so an empty result also counts as refreshed.
		needRefresh = false;
		if (allConversations == null || allConversations.size() == 0) {
			// No conversations yields null rather than an empty list, so callers must check for
			// null.
			return lstCons;
		}
		lstCons = new ArrayList<EMConversation>();
		for (Map.Entry<String, EMConversation> entry : allConversations.entrySet()) {
			EMConversation con = entry.getValue();
			String toChatId = con.conversationId();
			// A conversation is kept only when UserMng finds a friend for its conversation ID.
			if (UserMng.getInstance().getFriend(toChatId) != null) {
				lstCons.add(con);
			}
		}
		return lstCons;
	}

	/**
	 * 获取会话
	 * 
	 * @return
	 */
	private EMConversation getConversation(String toChatId) {
		return getEMChatMng().getConversation(toChatId);
	}

	/**
	 * 删除某个会话的某个消息
	 * 
	 * @param msgId
	 * @param toChatId
	 */
	public void deleteMsgById(String msgId, String toChatId) {
		EMConversation con = getConversation(toChatId);
		if (con == null)
			return;
		con.removeMessage(msgId);
	}

	/**
	 * 标记某会话全部已读
	 * 
	 * @param toChatId
	 */
	public void markAllMessagesAsRead(long toChatId) {
		EMConversation con = getEMChatMng().getConversation(
				String.valueOf(toChatId));
		if (con != null) {
			con.markAllMessagesAsRead();
		}
	}

	/**
	 * 获取全部会话未读总消息数
	 * 
	 * @return
	 */
	public int getAllUnreadMsgs() {
		Map<String, EMConversation> allConversations = getEMChatMng()
				.getAllConversations();
		int unReadCount = 0;
		if (allConversations == null || allConversations.size() == 0) {
			return unReadCount;
		}
		for (Map.Entry<String, EMConversation> entry : allConversations.entrySet()) {
			EMConversation con = entry.getValue();
			String toChatId = con.conversationId();
			// Uses the same friend filter as getAllConversation, so the total matches the listed
			// conversations; e.g. two friends with 2 and 3 unread give 5.
			if (UserMng.getInstance().getFriend(toChatId) != null) {
				unReadCount += con.getUnreadMsgCount();
			}
		}
		return unReadCount;
	}

	/**
	 * 清空某个会话全部消息
	 * 
	 * @param toChatId
	 */
	private void clearMsgCacheByUser(long toChatId) {
		EMConversation con = getEMChatMng().getConversation(
				String.valueOf(toChatId));
		if (con != null) {
			con.clear();
		}
	}

	/**
	 * 删除某会话
	 * 
	 * @param toChatId
	 */
	public void deleteConversation(String toChatId) {
		boolean isDelDb = true;// 同时删除本地消息
		getEMChatMng().deleteConversation(toChatId, isDelDb);
	}

	/**
	 * 清除所有缓存信息
	 */
	public void doLogout() {
		// Passing -1 skips clearing any conversation and only drops the send listener and
		// callback.
		releaseObject(-1);
		// 移除消息监听
		if (mEMMsgListener != null) {
			getEMChatMng().removeMessageListener(mEMMsgListener);
			mEMMsgListener = null;
		}
		unreadCount = 0;
		// mMsgStateListener was already cleared by releaseObject; mAct keeps its value.
		mReceiveListener = null;
		mEMChatMng = null;
		// The next getInstance builds a new manager with no listeners attached.
		mInstance = null;
	}

	/**
	 * 删除相关接口和缓存
	 * 
	 * @param currChatId
	 */
	public void releaseObject(long currChatId) {
		mMsgStateListener = null;
		mEMCallBack = null;
		// Only positive IDs clear a conversation's messages; 0 or a negative ID just releases the
		// listener and callback.
		if (currChatId > 0) {
			clearMsgCacheByUser(currChatId);
		}
	}

	/**
	 * 设置消息发送监听
	 * 
	 * @param listener
	 */
	public void setOnMsgStateListener(OnMsgStateListener listener) {
		// Replaces any previous listener; status events read it at the moment they run on the UI
		// thread.
		mMsgStateListener = listener;
	}

	/**
	 * 设置消息接收监听
	 * 
	 * @param listener
	 */
	public void setReceiveListener(OnReceivedListener listener) {
		// Setting null stops delivery of received batches to the screen, while the chat listener
		// stays registered.
		mReceiveListener = listener;
	}
}
