/*
 * Shows the logged-in user's friends, leaving out those whose Source is the exhibitor source, as a
 * list grouped under letter headers with a side bar that jumps to a letter. getData loads friends
 * from the local database on a worker thread and shows them, then asks the server for the friend
 * list. The server list gets missing letters filled in, replaces the database rows and is shown in
 * place of the first list. dealList builds the rows and records each header's index in
 * mLetterPosMap for onLetterChanged, and showData moves the result onto the UI thread. The
 * friend-changed listener is registered only between onResume and onPause, so remote changes
 * reload the list only while the fragment is visible.
 */
package com.zenvatia.main.message.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.message.adapter.ContactAdapter;
import com.zenvatia.main.message.comparator.LetterComparator;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.bean.FriendList;
import com.zenvatia.sdk.bean.GetMyFriendsPost;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.LanguageUtil;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.sdk.utils.PinYingUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.zenvatia.widgets.sortlist.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ContactFgt extends GMICBaseFgt implements GMICAdapter.OnGMItemClickListener, SideBar.OnLetterChangedListener,
        View.OnClickListener, ContactMng.OnFriendChangedListener, ContactAdapter.OnAddClickListener{

    private TextView mTVLetter;
    private SideBar mSideBar;
    private View mLoading;

    private ContactAdapter mAdapter;

    private GMRecyclerView mLstFriends;

    private View mNewFriendTip;//新朋友提示
    private View mNullView;//空提示
    private View mContentView;

    /**
     * initView already calls getData, so the first onResume only clears this flag and later
     * resumes refresh.
     */
    private boolean isFirst = true;
    /**
     * Set by getData and cleared by showData, by a failed or empty request, or when logged out;
     * refreshIfNeed does nothing while it is set.
     */
    private boolean isGetting = false;

    /**
     * Maps each letter to the index of its header row in the list last built by dealList. It is
     * rebuilt on every build and swapped in whole.
     */
    private volatile HashMap<String, Integer> mLetterPosMap = null;

    /**
     * initView has to run before the header is added because it assigns mLstFriends; the header's
     * four clickable views all report to onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView =inflater.inflate(R.layout.fgt_contact,container,false);

        initView();

        // Inflated without a parent and added as the list's header, which makes it row 0 of the
        // list.
        View headerView=inflater.inflate(R.layout.view_friend_lst_header,null);
        headerView.findViewById(R.id.view_new_friend).setOnClickListener(this);
        headerView.findViewById(R.id.view_exhibitors).setOnClickListener(this);
        headerView.findViewById(R.id.tv_no_tip).setOnClickListener(this);
        headerView.findViewById(R.id.btn_add_friend).setOnClickListener(this);

        mNewFriendTip=headerView.findViewById(R.id.new_tip);
        mNullView=headerView.findViewById(R.id.view_no_friend);
        mLstFriends.addHeaderView(headerView);

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new-invite tip is updated on every resume, including the first.
        onInvited();
        ContactMng.getInstance().setOnFriendChangedListener(this);
        if(isFirst){
            isFirst=false;
        }else{
            refreshIfNeed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ContactMng.getInstance().setOnFriendChangedListener(null);
    }

    /**
     * Public entry that refreshes both the invite tip and, if needed, the friend list.
     */
    public void refreshContact(){
        onInvited();
        refreshIfNeed();
    }

    /**
     * An empty adapter shows the loading view and always reloads; a filled adapter reloads only
     * when ContactMng reports a friend change.
     */
    private void refreshIfNeed(){
        if(mAdapter==null){
            return ;
        }
        if(isGetting){
            return;
        }
        if(mAdapter.getItemCount()==0){
            if(mLoading!=null){
                mLoading.setVisibility(View.VISIBLE);
            }
            getData();
        }else{
            boolean edit=ContactMng.getInstance().hasFriendChanged();
            if(edit){
                getData();
            }
        }
    }

    /**
     * Besides answering, a logged-out check clears the adapter and hides the side bar and list, so
     * it touches views and must run on the UI thread.
     */
    private boolean isLogin(){
        boolean isLogin=UserMng.getInstance().isLogin();
        if(!isLogin){
            hiddenLoading();
            if(mAdapter!=null){
                mAdapter.clearAll();
                mLstFriends.refreshComplete();
            }
            if(mSideBar!=null){
                mSideBar.setVisibility(View.GONE);
            }
            if(mLstFriends!=null){
                mLstFriends.setVisibility(View.GONE);
            }
        }
        return isLogin;
    }

    private void initView(){
        mTVLetter = (TextView) mContentView.findViewById(R.id.tv_show_letter);
        mSideBar = (SideBar) mContentView.findViewById(R.id.sidebar);
        mSideBar.setTextDialog(mTVLetter);
        mSideBar.setVisibility(View.GONE);
        mSideBar.setLetterChangedListener(this);

        mLoading = mContentView.findViewById(R.id.view_loading);

        mAdapter =new ContactAdapter(getContext());
        mLstFriends =(GMRecyclerView) mContentView.findViewById(R.id.lst_view);
        mLstFriends.setLayoutMode(1, -1);
        mLstFriends.setRefreshEnabled(false);
        mLstFriends.setLoadingEnabled(false);
        mLstFriends.setAdapter(mAdapter);
        mAdapter.setOnGMItemClick(this);
        mAdapter.setOnAddClick(this);

        getData();
    }

    /**
     * Runs both stages from one worker thread: the database list is filtered to normal friends
     * before dealList, and resetFriendFlag is called only after doGetFriends returns. Nothing
     * happens when logged out apart from isLogin hiding the views.
     */
    private void getData(){
        if(isLogin()){
            isGetting=true;
            new Thread(new Runnable() {//从DB载入
                @Override
                public void run() {
                    List<UserInfo> friendsLst= UserDBHelper.getInstance().getAllFriends();
                    dealList(getNormalFriends(friendsLst),true);

                    doGetFriends();

                    ContactMng.getInstance().resetFriendFlag();
                }
            }).start();
        }
    }

    /**
     * On success with a friend list, dealList runs on a new thread since it writes the database
     * and sorts. A missing result or a failure only clears isGetting and hides loading, so the
     * list built from the database stays on screen. When logged out it clears isGetting and runs
     * isLogin on the UI thread to hide the views.
     */
    private void doGetFriends(){
        if(UserMng.getInstance().isLogin()){
            GetMyFriendsPost infoPost=new GetMyFriendsPost();
            infoPost.app_id= GlobalConst.GET_FRIEND_APP_ID;
            infoPost.culture=LanguageUtil.getUrlLanguage();
            infoPost.access_token=UserMng.getInstance().getToken();
            infoPost.user_id=UserMng.getInstance().getLoginUserId();
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_FRIENDS"),FriendList.class,infoPost,null,new ReqCallBack<FriendList>() {
                @Override
                public void onSuccess(final FriendList data) {
                    // A non-null but empty friends list still goes to dealList, which then empties
                    // the local friend table; a null result does not.
                    if(data.result!=null&&data.result.friends!=null){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                dealList(data.result.friends,false);
                            }
                        }).start();
                    }else{
                        isGetting=false;
                        hiddenLoading();
                    }
                }

                @Override
                public void onFailure(int code, String info) {
                    isGetting=false;
                    hiddenLoading();
                }
            });
        }else{
            isGetting=false;
            Activity act=getActivity();
            if(act!=null){
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLogin();
                    }
                });
            }
        }
    }

    /**
     * 获取正常好友
     */
    private synchronized List<UserInfo> getNormalFriends(List<UserInfo> userInfos){
        List<UserInfo> normalList=null;
        if(userInfos==null){
            normalList=null;
        }else{
            normalList=new ArrayList<>();
            for (UserInfo info:userInfos){
                if(info.Source!=GlobalConst.FRIEND_SOURCE_EXHIBITOR){
                    normalList.add(info);
                }
            }
        }
        return normalList;
    }

    /**
     * 处理下排序和分区
     * @param fromLocal 来自本地
     */
    private synchronized void dealList(List<UserInfo> userInfos,boolean fromLocal){
        if(userInfos==null||userInfos.size()==0){
            if(!fromLocal&&userInfos!=null){
                // The server lists no friends: those the database still holds are removed.
                for(UserInfo info:UserDBHelper.getInstance().getAllFriends()){
                    UserDBHelper.getInstance().delMyFriend(info.UserId);
                }
            }
            showData(userInfos);
        }else {
            if(!fromLocal){//不是来自本地就把英文字母拼好，再覆盖数据库
                for (UserInfo info : userInfos) {
                    if (TextUtils.isEmpty(info.letter)) {
                        // The first letter of FullName is uppercased; anything outside A–Z, for
                        // example a name starting with "3", is grouped under "#". Letters already
                        // set are kept.
                        String letter = PinYingUtil.getFirstLetter(info.FullName);
                        letter = letter.toUpperCase();
                        boolean isMatch = letter.matches("[A-Z]");
                        if (isMatch) {
                            info.letter = letter;
                        } else {
                            info.letter = "#";
                        }
                    }
                }
                // The whole server list, exhibitor-source friends included, replaces the stored
                // friends, which is where ExhibitorContactAct reads its database list from.
                UserDBHelper.getInstance().repMyFriends(userInfos);
            }

            userInfos=getNormalFriends(userInfos);

            // If LetterComparator breaks the sort contract, the error is logged and the list is
            // used in whatever order it is left.
            try{
                Collections.sort(userInfos, new LetterComparator());
            }catch (IllegalArgumentException ex){
                MLog.e("ContactFgt Collections.sotr error msg = "+ex.getMessage());
            }

            // index counts header rows and friend rows alike, so it equals each row's position in
            // orderList. Example: sorted letters A, A, B give rows [header A, friend, friend,
            // header B, friend] and the map A→0, B→3. A header row is a fresh UserInfo with type
            // 1909 and UserId -1.
            List<UserInfo> orderList=new ArrayList<>();
            int index = 0;
            String typeStr=null;
            HashMap<String, Integer> letterPosMap=new HashMap<>();
            for (UserInfo info : userInfos) {
                if (TextUtils.isEmpty(typeStr)||!typeStr.equals(info.letter)) {
                    typeStr = info.letter;
                    UserInfo userInfo = new UserInfo();
                    userInfo.type=1909;
                    userInfo.letter = info.letter;
                    userInfo.UserId=-1;
                    orderList.add(userInfo);
                    letterPosMap.put(userInfo.letter, index);
                    index++;
                }
                index++;
                orderList.add(info);
                // Every shown friend is also put into UserMng's friend map.
                UserMng.getInstance().putFriendToMap(info);
            }

            // The new map is swapped in with one assignment, so onLetterChanged on the UI thread
            // reads either the old map or the new one, never a half-built one.
            mLetterPosMap=letterPosMap;
            showData(orderList);
        }
    }

    /**
     * isGetting is cleared on the calling thread before posting; if the fragment has no activity,
     * nothing is shown. An empty or null list clears the adapter, shows the no-friend view and
     * hides the side bar; otherwise the loaded listener is told, then the rows are set and the
     * list shown.
     */
    private void showData(final List<UserInfo> userInfos){
        Activity act=getActivity();
        isGetting=false;
        if(act!=null){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hiddenLoading();
                    if(mAdapter!=null){
                        if(userInfos==null||userInfos.size()==0){
                            mAdapter.clearAll();

                            if(mNullView!=null){
                                mNullView.setVisibility(View.VISIBLE);
                            }
                            if(mSideBar!=null){
                                mSideBar.setVisibility(View.GONE);
                            }
                        }else{
                            if(UserMng.getInstance().mLoadedListener!=null){
                                UserMng.getInstance().mLoadedListener.onContactLoaded();
                            }
                            mAdapter.setData(userInfos);
                            mLstFriends.setVisibility(View.VISIBLE);
                            mNullView.setVisibility(View.GONE);
                            mSideBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void hiddenLoading(){
        if(mLoading!=null){
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGMItemClick(int position) {
        if(mAdapter!=null){
            if(!isLogin()){
                ToastUtil.showToast(getString(R.string.no_login));
            }else{
                UserInfo item=mAdapter.getItem(position);
                if(item!=null){
                    UserDetailAct.startUserDetail(getContext(),item.UserId,null,false);
                }
            }
        }
    }

    @Override
    public void onLetterChanged(String strLetter) {
        int position = -1;
        if (mLetterPosMap != null && mLetterPosMap.containsKey(strLetter)) {
            position = mLetterPosMap.get(strLetter);
        }

        if (position >= 0 && mLstFriends != null) {
            mLstFriends.stopScroll();
            ((LinearLayoutManager) mLstFriends.getLayoutManager()).scrollToPositionWithOffset(position+1, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.view_new_friend){
            Intent intent =new Intent();
            intent.setClass(getContext(), NewFriendAct.class);
            getContext().startActivity(intent);
        }else if(v.getId()==R.id.btn_add_friend||v.getId()==R.id.tv_no_tip){
            Intent intent=new Intent(getContext(),SearchContactAct.class);
            startActivity(intent);
        }else if(v.getId()==R.id.view_exhibitors){
            Intent intent=new Intent(getContext(),ExhibitorContactAct.class);
            startActivity(intent);
        }

    }

    @Override
    public void onFriendChanged(String userId) {
        getData();
    }

    @Override
    public void onAddClick(int position) {
        if(mAdapter!=null){
            UserInfo userInfo=mAdapter.getItem(position);
            if(userInfo!=null){
                showWaitDlg();
                ContactMng.getInstance().addFriendPush(String.valueOf(userInfo.UserId));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releaseWaitDlg();
                        mAdapter.notifyDataSetChanged();
                    }
                },700);
            }
        }
    }

    /**
     * 判断是否邀请
     */
    public void onInvited(){
        if(mNewFriendTip!=null){
            if(ContactMng.getInstance().hasNewInvite()){
                mNewFriendTip.setVisibility(View.VISIBLE);
            }else{
                mNewFriendTip.setVisibility(View.GONE);
            }
        }
    }
}
