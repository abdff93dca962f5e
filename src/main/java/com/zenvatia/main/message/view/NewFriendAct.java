/*
 * Shows the friend requests sent to the logged-in user and lets the user accept them, delete them
 * or open a requester's profile. On create it clears the new-invite counter; if no user is logged
 * in it shows a toast and finishes, and otherwise it registers itself as the contact-invite
 * listener and loads the list. Requests are favourite entries of type "addfri" fetched from the
 * server. Each entry's details JSON is parsed on a background thread into a UserInfo and handed
 * back to the UI thread for the adapter. Accepting calls the add-friend endpoint, then removes the
 * request through delFav and updates the local friend store and change flags; a long press deletes
 * through the same delFav path.
 */
package com.zenvatia.main.message.view;

import android.os.Bundle;
import android.view.View;

import com.zenvatia.main.R;
import com.zenvatia.main.message.adapter.AddMeAdapter;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.AddFavPost;
import com.zenvatia.sdk.bean.AddFriendPost;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.fav.MyFavData;
import com.zenvatia.sdk.bean.fav.MyFavResp;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.PinYingUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.dialog.LongClickDialog;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAct extends GMICBaseAct implements View.OnClickListener , AddMeAdapter.OnAddClickListener,
        ContactMng.OnContactInvitedListener , GMICAdapter.OnGMItemClickListener {

    private GMRecyclerView mLstRequest;
    private AddMeAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_friend);
        initTitle(R.string.msg_top_tab_friend_verify);

        // The counter is cleared before the login check, so it is reset even when the screen
        // finishes at once.
        ContactMng.getInstance().resetNewInvite();

        if (!UserMng.getInstance().isLogin()) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        } else {
            // While registered, every invite pushed to ContactMng reloads this list through
            // onInvited; onDestroy unregisters only if this instance is still the listener.
            ContactMng.getInstance().setContactInvitedListener(this);
            initView();
        }
    }

    private void initView() {
        mAdapter = new AddMeAdapter(this);
        mAdapter.setOnAddClick(this);
        mAdapter.setOnGMItemClick(this);
        mLstRequest = (GMRecyclerView) findViewById(R.id.lst_view);
        mLstRequest.setLayoutMode(1, -1);
        // Pull-to-refresh and load-more are off, so the list changes only through getData, the
        // adapter's removeData after a delete, or an invite.
        mLstRequest.setRefreshEnabled(false);
        mLstRequest.setLoadingEnabled(false);
        mLstRequest.setAdapter(mAdapter);
        // The wait dialog opened here is released either in showData or in onFailure.
        showWaitDlg();
        getData();
    }

    private void getData() {
        AddFavPost postData = new AddFavPost();
        postData.user_id = UserMng.getInstance().getLoginUserId();
        postData.access_token = UserMng.getInstance().getToken();
        // "addfri" is the favourite type for friend requests; delFav and SearchContactAct.addFav
        // use the same type.
        postData.favorite_type = "addfri";

        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_FAV"), MyFavResp.class, postData, null, new ReqCallBack<MyFavResp>() {
            @Override
            public void onSuccess(final MyFavResp data) {
                // Parsing runs on a new plain thread, so dealData must not touch views; it hands
                // its result to showData, which switches back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dealData(data.favorites);
                    }
                }).start();
            }

            @Override
            public void onFailure(int code, String msg) {
                releaseWaitDlg();
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }

    private void dealData(List<MyFavData> favorites)
    {
        // A null or empty list still goes through showData(null), so the wait dialog is released
        // and the adapter is cleared.
        if(favorites != null && favorites.size() != 0)
        {
            ArrayList<UserInfo> users = new ArrayList<>();
            for(MyFavData data : favorites){
                try{
                    // An entry whose JSON throws is skipped, and a null parse result is dropped.
                    // For example, three entries with one bad JSON give two users.
                    UserInfo user = JsonUtil.getGson().fromJson(data.details, UserInfo.class);
                    if(user != null){
                        // 把key复制给userId
                        user.UserId = data.favorite_key;
                        users.add(user);
                    }
                }catch (Exception e)
                {
                    continue;
                }
            }
            showData(users);
        }else {
            showData(null);
        }
    }

    /**
     * The wait dialog is released in both branches. A null or empty list clears the adapter, so a
     * stale list does not stay on screen after the last request is gone.
     */
    private void showData(final ArrayList<UserInfo> users){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseWaitDlg();
                if (users != null && users.size() > 0) {

                    if (mAdapter != null) {
                        mAdapter.setData(users);
                    }
                } else {
                    if (mAdapter != null) {
                        mAdapter.clearAll();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAddLongClick(final int position) {
        final LongClickDialog dialog = new LongClickDialog(this, R.style.long_click_dialog);
        // The dialog has a single Delete entry, so itemPos is not checked.
        dialog.showDialog(new String[]{GMICApp.getStringById(R.string.txt_delete)});
        dialog.setOnClickItem(new LongClickDialog.OnItemListener() {
            @Override
            public void onClickItem(int itemPos) {
                if (mAdapter != null) {
                    UserInfo info = mAdapter.getItem(position);
                    // The row is removed only when the cancel request succeeds, using the position
                    // captured when the long press started.
                    delFav(info.UserId,position);
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onAccept(final int position) {
        if(mAdapter != null)
        {
            showWaitDlg();
            final UserInfo info = mAdapter.getItem(position);
            final AddFriendPost addPost = new AddFriendPost();
            addPost.access_token = UserMng.getInstance().getToken();
            addPost.user_id = UserMng.getInstance().getLoginUserId();
            // The requester is from_user and the logged-in user is to_user, which accepts the
            // request that the other user sent.
            addPost.from_user = info.UserId;
            addPost.to_user = addPost.user_id;
            addPost.app_id = GlobalConst.GET_FRIEND_APP_ID;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("ADD_FRIEND"), GMICResponse.class, addPost, null, new ReqCallBack<GMICResponse>() {
                @Override
                public void onSuccess(GMICResponse bResponse) {
                    // A non-OK status shows the server's message and leaves the request in the
                    // list.
                    if(bResponse.status_code == GMICResponse.CODE_OK){
                        delFav(info.UserId,position);
                        ContactMng.getInstance().agreeFriendPush(String.valueOf(info.UserId));

                        info.type = 1;

                        // 添加bean的索引
                        String letter = PinYingUtil.getFirstLetter(info.FullName);
                        // matches needs the whole string to be one letter from A to Z. A lowercase
                        // first letter such as "a" becomes "A" after upper-casing, while a digit,
                        // an empty result or a longer string becomes "#".
                        letter = letter.toUpperCase();
                        if(!letter.matches("[A-Z]")){
                            letter = "#";
                        }
                        info.letter = letter;
                        // The accepted requester is stored as a friend with its index letter, so
                        // the contact list can place it under that letter.
                        UserDBHelper.getInstance().repMyFriend(info);//更新为新的内存好友
                        // Marks the friends as changed, notifies any friend-changed listener with
                        // the new friend's id, and sets needRefresh so RecentChatFgt reloads its
                        // conversations on its next resume.
                        ContactMng.getInstance().setFriendChanged();
                        if (ContactMng.getInstance().mFriendChangedListener != null) {
                            ContactMng.getInstance().mFriendChangedListener.onFriendChanged(""+info.UserId);
                        }
                        ChatMsgMng.getInstance().needRefresh = true;
                    }else{
                        ToastUtil.showToast(bResponse.message);
                    }
                    releaseWaitDlg();
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.showToast(getString(R.string.data_error));
                    releaseWaitDlg();
                }
            });

        }
    }

    /**
     * Deletes one request, keyed by the requester's id, and removes the adapter row at position on
     * success. A failure only closes the wait dialog, so the row stays.
     */
    private void delFav(long UserId,final int position){
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        showWaitDlg();
        AddFavPost postData = new AddFavPost();
        // user_id is the logged-in user and favorite_key is the requester, the same pair that
        // SearchContactAct.addFav writes from the sender's side.
        postData.user_id = loginUser.UserId;
        postData.favorite_key = UserId;
        postData.favorite_type = "addfri";
        postData.access_token = UserMng.getInstance().getToken();

        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CANCEL_FAV"), GMICRequest.class, postData, null, new ReqCallBack<GMICRequest>() {
            @Override
            public void onSuccess(GMICRequest data) {
                releaseWaitDlg();
                if (mAdapter != null) {
                    mAdapter.removeData(position);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                releaseWaitDlg();
            }
        });
    }

    @Override
    public void onInvited(String userId)
    {
        // Reloads the whole request list without showing the wait dialog.
        getData();
    }

    @Override
    protected void onDestroy() {
        // The main screen sets its own listener when it resumes, before this screen is destroyed.
        if (ContactMng.getInstance().mInvitedListener == this) {
            ContactMng.getInstance().setContactInvitedListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onGMItemClick(int position) {
        if(mAdapter != null){
            UserInfo item = mAdapter.getItem(position);
            if(item != null){
                UserDetailAct.startUserDetail(this,item.UserId,null,false);
            }
        }
    }
}
