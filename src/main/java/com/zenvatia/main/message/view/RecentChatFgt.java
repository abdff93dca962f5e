/*
 * Lists the recent chat conversations, loading them from ChatMsgMng on a background task and
 * showing an empty-state view when there are none. onCreateView triggers the first load. onResume
 * skips its first call, reloads later when ChatMsgMng.needRefresh is set, and otherwise only
 * redraws the rows. The fragment registers as the contact-loaded listener on each resume, clears
 * that on destroy, and reloads whenever contacts finish loading. Tapping a row opens a one-to-one
 * chat, and a long press offers to delete the conversation, first notifying an optional
 * unread-count callback.
 */
package com.zenvatia.main.message.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.message.adapter.RecentChatAdapter;
import com.zenvatia.main.message.chat.P2PChatAct;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.thread.AsyncUIDataThread;
import com.zenvatia.sdk.thread.ThreadManager;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.dialog.LongClickDialog;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.hyphenate.chat.EMConversation;

import java.util.List;

public class RecentChatFgt extends GMICBaseFgt implements GMICAdapter.OnGMItemClickListener,
        RecentChatAdapter.OnMsgLongClickListener, UserMng.OnContactLoadedListener{

    private View mRootView;
    private View mLoading;
    private GMRecyclerView mMsgLst;

    private RecentChatAdapter mAdapter;
    /**
     * Stays true until the first onResume, so the resume right after onCreateView does not repeat
     * the load that initView already started.
     */
    private boolean isFirst = true;
    /**
     * Optional owner callback, set through setCallBack; it stays null unless set.
     */
    private OnMsgChanged iMsgCallBack = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fgt_recent_chat, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is set on every resume, not once, so contact-load events reach this
        // fragment each time it comes back.
        UserMng.getInstance().setLoadedListener(this);

        if(isFirst){
            isFirst = false;
        }else if(ChatMsgMng.getInstance().needRefresh){
            getData();
        }else if(mAdapter != null){
            // Redraws the rows already held without fetching the conversations again.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        UserMng.getInstance().setLoadedListener(null);
        super.onDestroy();
    }

    private void initView() {
        mLoading = mRootView.findViewById(R.id.view_loading);
        mAdapter = new RecentChatAdapter(getContext());
        mMsgLst = (GMRecyclerView) mRootView.findViewById(R.id.lst_view);
        mMsgLst.setLayoutMode(1, -1);
        mMsgLst.setRefreshEnabled(false);
        mMsgLst.setLoadingEnabled(false);
        mMsgLst.setAdapter(mAdapter);
        mAdapter.setOnGMItemClick(this);
        mAdapter.setOnMsgLongClick(this);

        getData();
    }

    private void getData(){
        // getAllConversation runs in runBackground off the UI thread, and the list is applied in
        // onResultUI.
        ThreadManager.getInstance().addAsyncTask(new AsyncUIDataThread<List<EMConversation>>() {

            @Override
            public List<EMConversation> runBackground(Object obj) {
                return ChatMsgMng.getInstance().getAllConversation();

            }

            @Override
            public void onResultUI(List<EMConversation> data) {
                hiddenLoading();
                if(mMsgLst == null || mAdapter == null || mRootView == null) return; // 界面已经销毁
                mMsgLst.setVisibility(View.VISIBLE);
                // A null or empty result clears the adapter and shows the no-data view; any other
                // result hides that view and replaces the list.
                if(data == null || data.size() == 0){
                    mAdapter.clearAll();
                    mRootView.findViewById(R.id.view_no_data).setVisibility(View.VISIBLE);
                }else{
                    mRootView.findViewById(R.id.view_no_data).setVisibility(View.GONE);
                    mAdapter.setData(data);
                }
            }
        });
    }

    @Override
    public void onGMItemClick(int position) {
        if(mAdapter != null){
            if(!UserMng.getInstance().isLogin()){
                ToastUtil.showToast(getString(R.string.no_login));
            }else{
                EMConversation con = mAdapter.getItem(position);
                if(con != null) {
                    try {
                        // The conversation id is parsed as the other user's numeric id. A
                        // non-numeric id throws NumberFormatException, which is caught and shown
                        // as a data-error toast.
                        P2PChatAct.startChatAct(getContext(), Long.parseLong(con.conversationId()));
                    } catch (Exception e) {
                        ToastUtil.showToast(getString(R.string.data_error));
                    }
                }
            }
        }
    }

    private void hiddenLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMsgLongClick(final int position) {
        final LongClickDialog dialog = new LongClickDialog(getActivity(), R.style.long_click_dialog);
        dialog.showDialog(new String[]{GMICApp.getStringById(R.string.txt_delete)});
        dialog.setOnClickItem(new LongClickDialog.OnItemListener() {
            @Override
            public void onClickItem(int itemPos) {
                if (mAdapter != null) {
                    EMConversation con = mAdapter.getItem(position);
                    // The unread-count callback fires only when the conversation being deleted has
                    // unread messages, and it runs before the delete and the reload.
                    if(iMsgCallBack != null && con.getUnreadMsgCount() > 0){
                        iMsgCallBack.onRefreshUnreadCount();
                    }

                    ChatMsgMng.getInstance().deleteConversation(con.conversationId());
                    // The list is reloaded from ChatMsgMng after deleting rather than removing one
                    // row, so the adapter matches the stored conversations.
                    getData();
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onContactLoaded() {
        // 好友加载完成时，刷新一下状态
        getData();
    }

    /**
     * Holds a single callback that replaces any earlier one; passing null stops the unread
     * notifications.
     */
    public void setCallBack(OnMsgChanged iBack){
        iMsgCallBack = iBack;
    }

    /**
     * Implemented by the owner to recount unread messages after a conversation that had unread
     * messages is deleted.
     */
    public interface OnMsgChanged{
        void onRefreshUnreadCount();
    }
}
