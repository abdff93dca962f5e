/*
 * Lets a logged-in user search for other users, browse recommended users and send them friend
 * requests. Without a login it shows a toast and finishes. Otherwise the title bar gets a scan
 * icon, which opens the QR scanner in add-friend mode, and an OK text, which runs the search; a
 * text watcher shows one or the other depending on whether the search box is empty. Search results
 * and recommendations share one adapter, and the recommendations are kept in mRecUsers so that
 * clearing the box shows them again. Sending a request posts an "addfri" favourite to the other
 * user, carrying the sender's basic details as JSON, which NewFriendAct later parses.
 */
package com.zenvatia.main.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.account.AccountQRCodeActivity;
import com.zenvatia.main.message.adapter.SearchContactAdapter;
import com.zenvatia.main.message.data.GetRecommandPost;
import com.zenvatia.main.message.data.SearchUserPost;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.AddFavPost;
import com.zenvatia.sdk.bean.AllUserInfo;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.qrscan.QRcodeActivity;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchContactAct extends GMICBaseAct implements View.OnClickListener, SearchContactAdapter.OnAddClickListener, GMICAdapter.OnGMItemClickListener {

    private EditText mETSearch;
    private GMRecyclerView mLstResult;
    private TextView mTVTip;

    private SearchContactAdapter mAdapter;
    /**
     * Recommended users kept for reuse when the search box is emptied; null until getRecommend
     * succeeds.
     */
    private List<UserInfo> mRecUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_contact);
        initTitle(R.string.add_friend);

        if (!UserMng.getInstance().isLogin()) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        } else {
            setRightResid(R.drawable.ic_scan_new);
            setIVRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            SearchContactAct.this,
                            QRcodeActivity.class);
                    intent.putExtra("do_what",
                            QRcodeActivity.DO_ADD_FRIEND);
                    startActivity(intent);
                }
            });

            setRightText(R.string.txt_ok);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(mETSearch.getText().toString());
                }
            });

            // The box starts empty, so the scan icon is shown and OK is hidden; afterTextChanged
            // swaps them as text comes and goes.
            setIVRightVisibility(true);
            setTVRightVisibility(false);


            initView();
            getRecommend();
        }
    }

    private void initView() {
        mTVTip = (TextView) findViewById(R.id.tv_recommend_tip);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        findViewById(R.id.tv_my_code).setOnClickListener(this);
        mETSearch = (EditText) findViewById(R.id.et_search);
        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" hides the scan icon and shows OK. Deleting back to empty restores the
                // recommendation tip, puts mRecUsers back in the adapter and shows the scan icon
                // again.
                if(s.length() < 1){
                    mTVTip.setText(R.string.contacts_recommend);
                    if(mAdapter != null)
                        mAdapter.setData(mRecUsers);
                    setIVRightVisibility(true);
                    setTVRightVisibility(false);
                }else{
                    setIVRightVisibility(false);
                    setTVRightVisibility(true);
                }
            }
        });
        mAdapter = new SearchContactAdapter(this);
        mAdapter.setOnAddClick(this);
        mAdapter.setOnGMItemClick(this);
        mLstResult = (GMRecyclerView) findViewById(R.id.lst_view);
        mLstResult.setLayoutMode(1, -1);
        mLstResult.setRefreshEnabled(false);
        mLstResult.setLoadingEnabled(false);
        mLstResult.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_clear){
            if(!TextUtils.isEmpty(mETSearch.getText().toString())){
                // Emptying the text triggers afterTextChanged, which restores the recommendations
                // and the scan icon.
                mETSearch.setText("");
            }
        }else if(v.getId() == R.id.tv_my_code) {
            Intent intent = new Intent();
            intent.setClass(this, AccountQRCodeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Searches by the given filter and puts the results in the shared adapter, replacing the
     * recommendations.
     */
    private void getData(String filter){
        SearchUserPost searchPost = new SearchUserPost();
        searchPost.access_token = UserMng.getInstance().getToken();
        searchPost.filter = filter;
        showWaitDlg();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("SEARCH_CONTACT"), AllUserInfo.class, searchPost, null, new ReqCallBack<AllUserInfo>() {
            @Override
            public void onSuccess(AllUserInfo data) {
                releaseWaitDlg();
                if(data != null && data.UserInfos != null && data.UserInfos.size() != 0){
                    ArrayList<UserInfo> filterUsers = new ArrayList<>();
                    for (int i = 0; i < data.UserInfos.size(); i++) {
                        // The logged-in user is dropped from the results, so the tip counts only
                        // other users. For example, five results that include the user show "( 4
                        // )".
                        if(UserMng.getInstance().getLoginUserId() != data.UserInfos.get(i).UserId){
                            filterUsers.add(data.UserInfos.get(i));
                        }
                    }
                    mTVTip.setText(getString(R.string.search_tip_result)+" ( "+filterUsers.size()+" )");
                    mAdapter.setData(filterUsers);

                }else{
                    if(mAdapter != null)mAdapter.clearAll();
                    mTVTip.setText(getString(R.string.search_tip_result)+" ( 0 )");
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                releaseWaitDlg();
                if(mAdapter != null)mAdapter.clearAll();
                // On failure the tip shows no count, and the list is emptied.
                mTVTip.setText(getString(R.string.search_tip_result));
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }

    @Override
    public void onAddClick(int position) {
        if(mAdapter != null){
            UserInfo userInfo = mAdapter.getItem(position);
            if(userInfo != null) {
                addFav(userInfo);
            }
        }
    }

    /**
     * Sends a friend request to userInfo; it returns silently when no login user is available.
     */
    private void addFav(final UserInfo userInfo) {
        final UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            return;
        }

        AddFavPost postData = new AddFavPost();
        // The roles are reversed on purpose: user_id is the recipient and favorite_key is the
        // sender. The entry therefore shows up in the recipient's "addfri" list, where
        // NewFriendAct uses favorite_key as the requester's UserId.
        postData.user_id = userInfo.UserId;
        postData.favorite_key = loginUser.UserId;
        postData.favorite_type = "addfri";
        postData.ignore_token = true;
        // Only the login user's basic details are sent along
        UserInfo eInfo = new UserInfo();
        eInfo.FullName = loginUser.FullName;
        eInfo.Company = loginUser.Company;
        eInfo.Title = loginUser.Title;
        eInfo.AvatarFileName = loginUser.AvatarFileName;
        // These details are what NewFriendAct.dealData parses back into a UserInfo to show the
        // request.
        postData.details = JsonUtil.getGson().toJson(eInfo);

        showWaitDlg();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("ADD_FAV"), GMICRequest.class, postData, null, new ReqCallBack<GMICRequest>() {
            @Override
            public void onSuccess(GMICRequest data) {
                // Sends a push to the recipient, then sets the user's type to 1 and redraws the
                // list so the row shows its new state.
                ContactMng.getInstance().addFriendPush("" + userInfo.UserId);
                releaseWaitDlg();
                userInfo.type = 1;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                releaseWaitDlg();
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen is paused.
        DeviceUtils.closeSoftInput(mETSearch);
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

    /**
     * Fetches up to 20 recommended users (Count is 20). The logged-in user and anyone already
     * found as a friend are filtered out. A failure is ignored, which leaves mRecUsers unchanged.
     */
    private void getRecommend(){
        GetRecommandPost fPost = new GetRecommandPost();
        fPost.AccessToken = "YOUR_ACCESS_TOKEN";
        fPost.Count = 20;
        fPost.GmicId = GlobalConst.DATA_GMIC_ID;

        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_MY_RECOMMAND"), AllUserInfo.class, fPost, null, new ReqCallBack<AllUserInfo>() {
            @Override
            public void onSuccess(AllUserInfo data) {
                if(data != null && data.StatusCode == GMICResponse.CODE_OK && data.UserInfos != null && data.UserInfos.size() > 0){
                    ArrayList<UserInfo> filterRecUsers = new ArrayList<>();
                    for (int i = 0; i < data.UserInfos.size(); i++) {
                        if(UserMng.getInstance().getLoginUserId() != data.UserInfos.get(i).UserId
                                && UserMng.getInstance().getFriend(String.valueOf(data.UserInfos.get(i).UserId)) == null){
                            filterRecUsers.add(data.UserInfos.get(i));
                        }
                    }
                    mRecUsers = filterRecUsers;
                    // Recommendations fill the list only if it is still empty, so search results
                    // that arrived first are not overwritten.
                    if(mAdapter.getItemCount() == 0){
                        mAdapter.setData(mRecUsers);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
