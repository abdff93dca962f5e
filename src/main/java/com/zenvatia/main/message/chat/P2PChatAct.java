/*
 * One-to-one chat screen that shows the conversation with a single user and lets the logged-in
 * user send text and images. onCreate runs initData, which reads the chat id and name from saved
 * state or from the launch intent, looks up the friend, registers this activity with ChatMsgMng
 * and creates the adapter. initView runs only after initData succeeds, because it needs that
 * adapter. initView loads the first messages, scrolls to the bottom and sends any default message.
 * Scrolling to the top pages in older history on a background thread, and incoming messages are
 * filtered by chat id before they are shown. onDestroy clears the adapter and releases the
 * manager's state for the chat user.
 */
package com.zenvatia.main.message.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.message.adapter.ChatMsgAdapter;
import com.zenvatia.main.message.mng.MsgNotificationMng;
import com.zenvatia.main.message.view.ChatBottomView;
import com.zenvatia.main.message.view.UserDetailAct;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.contact.ExhibitorContact;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.comparator.ChatMsgComparator;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.thread.AsyncUIDataThread;
import com.zenvatia.sdk.thread.ThreadManager;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.widgets.dialog.LongClickDialog;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 二人聊天页面
 */
public class P2PChatAct extends GMICBaseAct implements ChatBottomView.OnChatBottomListener, ChatMsgMng.OnMsgStateListener, GMRecyclerView.OnListListener, ChatMsgMng.OnReceivedListener,
        ChatMsgAdapter.OnDealMsgListener {

    /**
     * Holds the other user's id; the same key is used for the intent extra and for saved instance
     * state.
     */
    public static final String KEY_CHAT_ID = "chat_id";
    public static final String KEY_CHAT_NAME = "chat_name";
    public static final String KEY_DEFAULT_MSG = "default_msg";
    public static final String KEY_FROM_NOTIFY = "from_notify";

    /**
     * Request code passed to the photo picker and matched again in onActivityResult.
     */
    private final int PHOTO_SEL = 100;
    /**
     * Number of older messages requested per page, both to fill out the first screen and for each
     * scroll-to-top load.
     */
    private final int PAGE_SIAE = 20;

    /**
     * Stays -1 when no id is supplied, and initData then finishes the activity; an id of 0 is
     * accepted.
     */
    private long mChatID = -1;
    private String mChatName = "";
    /**
     * Read only from the launch intent and never saved, so it is not sent again after the activity
     * is recreated.
     */
    private String mDefaultMsg;

    private GMRecyclerView mMsgListView;
    private ChatBottomView mChatBottom;
    private ChatMsgAdapter mAdapter;

    /**
     * The friend record for mChatID, or a placeholder built from the id and name when that user is
     * not a friend.
     */
    private UserInfo mChatUser;

    private View mProgress;

    /**
     * Set to false once a history load returns nothing, which stops any further scroll-to-top
     * loads.
     */
    private boolean hasHistoryData = true;
    /**
     * False when the other user is not in the friend list; initView then shows the notice that
     * replaces the input bar.
     */
    private boolean canChat = true;
    /**
     * Prevents a second history load from starting while one is still running.
     */
    private boolean isLoadingHistory = false;

    private View mTVHidden;

    /**
     * 启动聊天页面，目前是二人聊天
     *
     * @param context
     * @param chatID
     */
    public static void startChatAct(Context context, long chatID) {
        // Without a chat name, initData falls back to the friend's full name.
        Intent intent = new Intent();
        intent.setClass(context, P2PChatAct.class);
        intent.putExtra(KEY_CHAT_ID, chatID);
        context.startActivity(intent);
    }

    /**
     * 启动聊天页面，目前是二人聊天
     *
     * @param context
     * @param chatID
     * @param chatName
     */
    public static void startChatAct(Context context, long chatID, String chatName) {
        Intent intent = new Intent();
        intent.setClass(context, P2PChatAct.class);
        intent.putExtra(KEY_CHAT_NAME, chatName);
        intent.putExtra(KEY_CHAT_ID, chatID);
        context.startActivity(intent);
    }

    /**
     * 启动聊天页面，目前是二人聊天
     *
     * @param context
     * @param chatID
     * @param chatName
     * @param defaultMsg
     */
    public static void startChatAct(Context context, long chatID, String chatName, String defaultMsg) {
        Intent intent = new Intent();
        intent.setClass(context, P2PChatAct.class);
        intent.putExtra(KEY_CHAT_NAME, chatName);
        intent.putExtra(KEY_CHAT_ID, chatID);
        // The default message is sent automatically as soon as initView finishes building the
        // list.
        intent.putExtra(KEY_DEFAULT_MSG, defaultMsg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_p2p_chat);

        // initView needs mAdapter and mChatUser, which only a successful initData creates; on
        // failure the activity is already finishing, so the view is never built.
        if (initData(savedInstanceState)) {
            initView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the id and name are saved; mDefaultMsg is left out on purpose so it cannot be
        // re-sent.
        outState.putLong(KEY_CHAT_ID, mChatID);
        outState.putString(KEY_CHAT_NAME, mChatName);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MsgNotificationMng.getInstance().cancelMsgNotify();

        // These fields are still null when initData failed and initView never ran.
        if (null != mChatBottom && null != mMsgListView) {
            mChatBottom.closeSoftInput();
            mMsgListView.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Marks the conversation as read on every pause, but only for a valid id.
        if (mChatID > 0) {
            ChatMsgMng.getInstance().markAllMessagesAsRead(mChatID);
        }

        if (null != mChatBottom) {
            mChatBottom.closeSoftInput();
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        //初始化底部的输入栏
        FragmentManager fm = getSupportFragmentManager();
        // The input bar is a fragment declared in the layout; through it this activity gets
        // send-text, extend-panel and keyboard callbacks.
        mChatBottom = (ChatBottomView) fm.findFragmentById(R.id.view_chat_bottom);
        mChatBottom.setOnGMItemClick(this);

        //不能聊天，则隐藏输入窗口
        mTVHidden = findViewById(R.id.tv_hidden);
        if (!canChat) {
            mTVHidden.setVisibility(View.VISIBLE);
        } else {
            mTVHidden.setVisibility(View.GONE);
        }

        //信息查看进度条
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_load_more_msg, null, false);
        // The spinner lives in a list header and stays hidden until a history load starts.
        mProgress = headerView.findViewById(R.id.view_progress);
        mProgress.setVisibility(View.GONE);

        //初始化标题栏
        initTitle(mChatName);

        //消息展示列表
        mMsgListView = (GMRecyclerView) findViewById(R.id.view_lst_msg);
        mMsgListView.setLayoutMode(1, -1);
        mMsgListView.setOnListListener(this);
        // Pull-to-refresh and load-more are switched off; older history comes in through
        // onScrollTop instead.
        mMsgListView.setRefreshEnabled(false);
        mMsgListView.setLoadingEnabled(false);
        mMsgListView.addHeaderView(headerView);
        mMsgListView.setAdapter(mAdapter);

        //查询消息记录......
        List<EMMessage> topMsgs = ChatMsgMng.getInstance().getTopMsgs(mChatID);
        // When only one recent message exists, a page of older messages is loaded before it and
        // placed in front of it. For example, 1 recent message plus 20 loaded gives 21 rows.
        if (null != topMsgs && topMsgs.size() == 1) {
            List<EMMessage> msgs = ChatMsgMng.getInstance().loadMoreMsgs(mChatID, PAGE_SIAE, topMsgs.get(0).getMsgId());
            topMsgs.addAll(0, msgs);
            mAdapter.setData(topMsgs);
        } else {
            if (null != topMsgs && topMsgs.size() > 0) {
                try {
                    // Collections.sort throws IllegalArgumentException when the comparator breaks
                    // its contract; the exception is swallowed, and the list is shown in whatever
                    // order the sort left it.
                    Collections.sort(topMsgs, new ChatMsgComparator());
                } catch (IllegalArgumentException e) {
                }
            }

            mAdapter.setData(topMsgs);
        }

        //默认滚动到底部
        scrollToBottom(false);

        //发送默认消息
        if (!TextUtils.isEmpty(mDefaultMsg)) {
            // sendTextMsg returns the outgoing message, which is appended at once; later changes
            // to its status arrive through onMsgSendOK or onMsgSendError.
            mAdapter.addData(ChatMsgMng.getInstance().sendTextMsg(mDefaultMsg, mChatID));
            scrollToBottom(true);
            // Cleared so the message goes out only once for this activity instance.
            mDefaultMsg = null;
        }
    }

    /**
     * 初始化相关数据
     */
    private boolean initData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // Saved state takes priority over the launch intent.
            mChatID = savedInstanceState.getLong(KEY_CHAT_ID);
            mChatName = savedInstanceState.getString(KEY_CHAT_NAME);
        } else {
            Intent intent = getIntent();
            if (null != intent) {
                mChatID = intent.getLongExtra(KEY_CHAT_ID, mChatID);
                mChatName = intent.getStringExtra(KEY_CHAT_NAME);
                mDefaultMsg = intent.getStringExtra(KEY_DEFAULT_MSG);
            }
        }

        boolean ok;
        if (mChatID < 0) {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
            ok = false;
        } else {
            ok = true;
            // Friends are looked up with the user id written as a string.
            mChatUser = UserMng.getInstance().getFriend(String.valueOf(mChatID));
            if (null == mChatUser) {
                canChat = false;
                mChatUser = new UserInfo();
                mChatUser.UserId = mChatID;
                // The adapter and the title still need a user for a chat partner who is not a
                // friend, so a placeholder is built from the id and name.
                mChatUser.FullName = (null == mChatName ? "" : mChatName);
            } else {
                canChat = true;
                if (TextUtils.isEmpty(mChatName)) {
                    mChatName = mChatUser.FullName;
                }

                // Exhibitor contacts keep JSON in AttachStr; when it parses, the title becomes the
                // name, then " - ", then the company name.
                if (mChatUser.Source == GlobalConst.FRIEND_SOURCE_EXHIBITOR && !TextUtils.isEmpty(mChatUser.AttachStr)) {
                    //如果是展商名片，则姓名 - 公司
                    ExhibitorContact ec = null;
                    try {
                        // A parse failure is ignored, and the title keeps the plain name.
                        ec = JsonUtil.getGson().fromJson(mChatUser.AttachStr, ExhibitorContact.class);
                    } catch (Exception e) {
                    }

                    if (null != ec) {
                        mChatName = mChatUser.FullName + " - " + ec.company_name;
                    }
                }
            }

            UserInfo loginUser = UserMng.getInstance().getLoginUser();
            // A missing login user also ends the activity, even when the chat id is valid.
            if (null == loginUser) {
                ToastUtil.showToast(getString(R.string.no_login));
                finish();
                ok = false;
            } else {
                // These registrations route send-state and incoming-message callbacks from the
                // shared manager to this activity; onDestroy later calls releaseObject for the
                // chat user.
                ChatMsgMng.getInstance().mAct = this;
                ChatMsgMng.getInstance().setOnMsgStateListener(this);
                ChatMsgMng.getInstance().setReceiveListener(this);
                mAdapter = new ChatMsgAdapter(this);
                mAdapter.setUser(loginUser, mChatUser);
                mAdapter.setOnDealMsg(this);
            }
        }

        return ok;
    }

    /**
     * 定位到底部
     *
     * @param isBySroll 是否需要滚动
     */
    private void scrollToBottom(boolean isBySroll) {
        // Does nothing before initView has run or after onDestroy.
        if (null != mMsgListView && null != mAdapter) {
            mMsgListView.stopScroll();

            int position;
            if (mAdapter.getItemCount() > 0) {
                position = mAdapter.getItemCount();
            } else {
                position = 0;
            }

            // Explicit requests and lists of 18 or fewer positions animate the scroll; longer
            // jumps are instant, so opening a long history does not scroll through every row.
            if (isBySroll || position <= 18) {
                mMsgListView.getLayoutManager().smoothScrollToPosition(mMsgListView, null, position);
            } else {
                ((LinearLayoutManager) mMsgListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public void onTouchViewDown() {
        if (null != mChatBottom) {
            mChatBottom.closeSoftInput();
        }
    }

    @Override
    public void onViewIdle() {

    }

    @Override
    public void onScrollTop() {
        // The list must not be empty, because item 0 (the oldest message shown) is the anchor for
        // the next page.
        if (!isLoadingHistory && hasHistoryData && null != mAdapter && mAdapter.getItemCount() != 0 && null != mChatUser) {
            mProgress.setVisibility(View.VISIBLE);
            isLoadingHistory = true;
            ThreadManager.getInstance().addAsyncTask(new AsyncUIDataThread<List<EMMessage>>() {

                @Override
                public List<EMMessage> runBackground(Object obj) {
                    // Runs off the UI thread and asks for up to PAGE_SIAE messages older than the
                    // current first message.
                    List<EMMessage> msgs = ChatMsgMng.getInstance().loadMoreMsgs(mChatUser.UserId, PAGE_SIAE, mAdapter.getItem(0).getMsgId());

                    return msgs;
                }

                @Override
                public void onResultUI(List<EMMessage> msgs) {
                    isLoadingHistory = false;
                    // mAdapter is nulled in onDestroy, so results that arrive after the activity
                    // is gone are dropped.
                    if (null == mAdapter) {
                        return;
                    }
                    if (null != msgs && msgs.size() != 0) {
                        hasHistoryData = true;
                        // For example, 20 loaded messages push the old first message to index 20;
                        // the list is then placed at position 21, where the extra one matches the
                        // header added in initView.
                        int count = msgs.size();
                        //将数据实时存入数据源
                        mAdapter.addData(0, msgs);
                        //保持原先第一条消息的显示位置
                        ((LinearLayoutManager) mMsgListView.getLayoutManager()).scrollToPositionWithOffset(count + 1, 0);
                    } else {
                        // The spinner is hidden only when a load returns nothing; after a
                        // successful page it stays visible.
                        mProgress.setVisibility(View.GONE);

                        hasHistoryData = false;
                    }
                }
            });
        }
    }

    @Override
    public void onSendTextMsg(String content) {
        // Empty input is ignored, and so is input that arrives after onDestroy.
        if (!TextUtils.isEmpty(content) && null != mAdapter) {
            mAdapter.addData(ChatMsgMng.getInstance().sendTextMsg(content, mChatID));
            scrollToBottom(true);
        }
    }

    @Override
    public void onExtendClick() {
        int MAX_SEND_IMG_COUNT = 3;//最大发送图片数
        PhotoSelectActivity.startActForCompress(this, PHOTO_SEL, MAX_SEND_IMG_COUNT);
    }

    @Override
    public void onKeyboardShow() {
        // Keeps the newest message visible when the keyboard shrinks the list.
        scrollToBottom(false);
    }

    @Override
    public void onMsgReceived(List<EMMessage> messages) {
        if (null != mAdapter) {
            List<EMMessage> currMsgs = new ArrayList<>();
            for (EMMessage msg : messages) {
                // Messages from every conversation arrive here; only those whose sender name
                // equals this chat id, as a string, are shown.
                if (msg.getUserName().equals(String.valueOf(mChatID))) {
                    currMsgs.add(msg);
                }
            }

            MLog.d("ffffff --- chat activity msg rec size = " + messages.size());

            mAdapter.addData(currMsgs);

            if (null != mMsgListView) {
                //最后可见位置距底部不足5条时，自动滚动到底部
                int lastVisiblePos = mMsgListView.getLastVisiblePos();
                // The list scrolls only when the user is already near the end. With 30 items the
                // threshold is 25, so last visible position 26 scrolls and 25 does not.
                if (lastVisiblePos > (mAdapter.getItemCount() - 5)) {
                    scrollToBottom(true);
                }
            }
        }
    }

    @Override
    public void onMsgSendOK() {
        if (null != mAdapter) {
            //刷新消息列表
            MLog.d("ffffff--- chat activity msg on onMsgSendOK...");
            // The row whose status changed is not known here, so the whole list is refreshed.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMsgSendError() {
        if (null != mAdapter) {
            MLog.d("ffffff--- chat activity msg on onError...");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMsgProgress(int progress) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the expanded bottom panel and consumes the key; only a second press
        // leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mChatBottom.isBottomViewShow()) {
            mChatBottom.removeView(false);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mChatBottom) {
            mChatBottom = null;
        }

        if (null != mAdapter) {
            // Clearing and nulling the adapter makes history results that are still pending return
            // early.
            mAdapter.clearObject();
            mAdapter = null;
        }

        if (null != mChatUser) {
            // mChatUser is null only when initData stopped at an invalid id.
            ChatMsgMng.getInstance().releaseObject(mChatUser.UserId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case PHOTO_SEL:
                    // The picker returns its selection under "key_return_lst".
                    List<LocalPhoto> photos = (List<LocalPhoto>) data.getSerializableExtra("key_return_lst");
                    if (null != mAdapter && null != photos) {
                        for (LocalPhoto photo : photos) {
                            // Each selected photo is sent as its own image message, with its width
                            // and height, and the list scrolls after each one.
                            mAdapter.addData(ChatMsgMng.getInstance().sendImgMsg(photo.imagePath, mChatID, true, photo.imgWidth, photo.imgHeight));
                            scrollToBottom(true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onImgClick(int position) {
        if (null != mAdapter) {
            ArrayList<LocalPhoto> photos = new ArrayList<>();
            EMMessage msg;
            int imageIndex = 0;
            // Collects every image message in list order, and imageIndex counts the images before
            // the tapped one. With images at rows 2, 5 and 9, tapping row 5 opens the preview at
            // index 1.
            for (int i = 0, count = mAdapter.getItemCount(); i < count; i++) {
                msg = mAdapter.getItem(i);
                if (null != msg && msg.getType() == EMMessage.Type.IMAGE) {
                    EMImageMessageBody imgBody = (EMImageMessageBody) msg.getBody();
                    LocalPhoto photo = new LocalPhoto();
                    // The local thumbnail is used only if its file exists.
                    if (FileUtil.isFileExists(imgBody.thumbnailLocalPath())) {
                        photo.thumbnailPath = imgBody.thumbnailLocalPath();
                    }

                    // The local full-size image is preferred, and the remote URL is the fallback,
                    // with the photo type set to match.
                    if (FileUtil.isFileExists(imgBody.getLocalUrl())) {
                        photo.imagePath = imgBody.getLocalUrl();
                        photo.type = GlobalConst.TYPE_PHOTO_LOCAL;
                    } else {
                        photo.imagePath = imgBody.getRemoteUrl();
                        photo.type = GlobalConst.TYPE_PHOTO_HTTP;
                    }

                    photos.add(photo);

                    if (i < position) {
                        imageIndex++;
                    }
                }
            }

            if (photos.size() != 0) {
                Intent intent = new Intent();
                intent.setClass(this, PhotoPreviewActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("photo_list", photos);

                intent.putExtras(bundle);
                intent.putExtra("photo_index", imageIndex);

                startActivity(intent);
            }
        }
    }

    @Override
    public void onLongClick(final int position) {
        final LongClickDialog dialog = new LongClickDialog(this, R.style.long_click_dialog);
        // The option order matters: onClickItem treats index 0 as delete and index 1 as copy.
        dialog.showDialog(new String[]{GMICApp.getStringById(R.string.txt_delete), GMICApp.getStringById(R.string.txt_copy)});
        dialog.setOnClickItem(new LongClickDialog.OnItemListener() {
            @Override
            public void onClickItem(int itemPos) {
                if (null != mAdapter) {
                    if (itemPos == 0) {
                        // The message is deleted from the stored conversation before its row is
                        // removed from the list.
                        ChatMsgMng.getInstance().deleteMsgById(mAdapter.getItem(position).getMsgId(), String.valueOf(mChatID));
                        mAdapter.removeData(position);
                    } else if (itemPos == 1 && mAdapter.getItem(position).getType() == EMMessage.Type.TXT) {
                        //复制文字消息
                        Utils.copyClipboard(GMICApp.getContext(), ((EMTextMessageBody) mAdapter.getItem(position).getBody()).getMessage());
                    }

                    // Copy applies only to text messages; the dialog closes after either option,
                    // but only while the adapter still exists.
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onAvatarClick(int position) {
        if (null != mAdapter) {
            EMMessage msg = mAdapter.getItem(position);
            if (null != msg) {
                // A sent message opens the user's own profile; for a received message the sender
                // name is parsed as a user id, and if it does not parse, nothing opens.
                if (msg.direct() == EMMessage.Direct.SEND) {
                    //自己头像预览
                    UserDetailAct.startUserDetail(this, UserMng.getInstance().getLoginUserId(), null, false);
                } else {
                    //对方头像预览
                    try {
                        long userId = Long.parseLong(msg.getUserName());
                        UserDetailAct.startUserDetail(this, userId, null, false);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
