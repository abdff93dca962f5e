/*
 * Shows only friends whose Source is the exhibitor source, named and pictured from the company
 * data in their AttachStr JSON, as a letter-grouped list with a side bar that jumps to a letter.
 * The screen needs a login when it is created; without one it shows a toast and closes. getData
 * loads the stored friends on a worker thread and then asks the server; both lists go through
 * getExhibitorFriends and then dealList, which assigns letters from the company name, sorts,
 * inserts header rows and records their positions. Server results are shown but not written to the
 * database here. A tip at the top stays hidden once closed, through a saved boolean under key_tip.
 */
package com.zenvatia.main.message.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.message.adapter.ExhibitorContactAdapter;
import com.zenvatia.main.message.comparator.LetterComparator;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.FriendList;
import com.zenvatia.sdk.bean.GetMyFriendsPost;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.contact.ExhibitorContact;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.ConfigMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.LanguageUtil;
import com.zenvatia.sdk.utils.PinYingUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.zenvatia.widgets.sortlist.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ExhibitorContactAct extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener,
        SideBar.OnLetterChangedListener, View.OnClickListener {

    private SideBar mSideBar;
    private ExhibitorContactAdapter mAdapter;
    private GMRecyclerView mLstContacts;

    /**
     * Maps each letter to its header row's index in the last list dealList built; replaced whole
     * and read on the UI thread.
     */
    private volatile HashMap<String, Integer> mLetterPosMap = null;

    /**
     * Config key whose saved true value keeps the tip hidden; it is written by onClick.
     */
    private String key_tip="tip_ex_contact";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exhibitor_contact);
        initTitle(R.string.contacts_exhibitor);
        // initView and getData run only for a logged-in user; doGetFriends has no login check of
        // its own and relies on this one.
        if(UserMng.getInstance().isLogin()){
            initView();
            getData();
        }else{
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        }
    }

    private void initView(){
        TextView mTVLetter = (TextView) findViewById(R.id.tv_show_letter);
        mSideBar = (SideBar) findViewById(R.id.sidebar);
        mSideBar.setTextDialog(mTVLetter);
        mSideBar.setVisibility(View.GONE);
        mSideBar.setLetterChangedListener(this);

        mAdapter=new ExhibitorContactAdapter(this);
        mAdapter.setOnGMItemClick(this);

        mLstContacts=(GMRecyclerView) findViewById(R.id.view_lst_contact);
        mLstContacts.setLayoutMode(1, -1);
        mLstContacts.setRefreshEnabled(false);
        mLstContacts.setLoadingEnabled(false);
        mLstContacts.setAdapter(mAdapter);

        findViewById(R.id.iv_clear).setOnClickListener(this);
        // With nothing saved the default false shows the tip.
        if(ConfigMng.getInstance().loadBoolean(key_tip,false)){
            findViewById(R.id.ll_tip).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The wait dialog is released by showData, which runs after each stage, or by a failed or
     * empty server request.
     */
    private void getData(){
        showWaitDlg();
        new Thread(new Runnable() {//从DB载入
            @Override
            public void run() {
                List<UserInfo> friendsLst= UserDBHelper.getInstance().getAllFriends();
                dealList(getExhibitorFriends(friendsLst),true);

                doGetFriends();
            }
        }).start();

    }

    /**
     * On success with a friend list, filtering and dealList run on a new thread; a missing result
     * or a failure only releases the dialog, leaving the list from the database.
     */
    private void doGetFriends(){
        GetMyFriendsPost infoPost=new GetMyFriendsPost();
        infoPost.app_id= GlobalConst.GET_FRIEND_APP_ID;
        infoPost.culture= LanguageUtil.getUrlLanguage();
        infoPost.access_token=UserMng.getInstance().getToken();
        infoPost.user_id=UserMng.getInstance().getLoginUserId();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_FRIENDS"),FriendList.class,infoPost,null,new ReqCallBack<FriendList>() {
            @Override
            public void onSuccess(final FriendList data) {
                if(data.result!=null&&data.result.friends!=null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            dealList(getExhibitorFriends(data.result.friends),false);
                        }
                    }).start();
                }else{
                    releaseWaitDlg();
                }
            }

            @Override
            public void onFailure(int code, String info) {
                releaseWaitDlg();
            }
        });
    }

    /**
     * Input is already filtered to exhibitor friends. An empty or null list goes to showData with
     * fromLocal, so only an empty server result leads to the toast.
     */
    private synchronized void dealList(List<UserInfo> userInfos,boolean fromLocal){
        if(userInfos==null||userInfos.size()==0){
            showData(userInfos,fromLocal);
        }else {
            if(!fromLocal){//不是来自本地就把英文字母拼好
                for (UserInfo info : userInfos) {
                    if (TextUtils.isEmpty(info.letter)) {
                        // Letters come from ExhibitorName, which getExhibitorFriends fills from
                        // AttachStr, and are uppercased; anything outside A–Z goes under "#".
                        String letter = PinYingUtil.getFirstLetter(info.ExhibitorName);
                        letter = letter.toUpperCase();
                        boolean isMatch = letter.matches("[A-Z]");
                        if (isMatch) {
                            info.letter = letter;
                        } else {
                            info.letter = "#";
                        }
                    }
                }
            }

            // A comparator error is ignored and the list keeps whatever order it is left in.
            try{
                Collections.sort(userInfos, new LetterComparator());
            }catch (IllegalArgumentException ex){
            }

            // Each new letter adds a header row (type 1909, UserId -1) before its first friend;
            // index counts both kinds of row, so letters B, C, C give B→0 and C→2.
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
                UserMng.getInstance().putFriendToMap(info);
            }

            // Swapped in with one assignment, so the UI thread never reads a half-built map.
            mLetterPosMap=letterPosMap;
            showData(orderList,fromLocal);
        }
    }

    /**
     * Always releases the wait dialog. An empty or null list clears the adapter and hides the side
     * bar, and gives the no-friend toast only when fromCache is false, i.e. for the server stage.
     */
    private void showData(final List<UserInfo> userInfos, final boolean fromCache){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseWaitDlg();
                if(mAdapter!=null){
                    if(userInfos==null||userInfos.size()==0){
                        mAdapter.clearAll();
                        mSideBar.setVisibility(View.GONE);
                        if(!fromCache){
                            ToastUtil.showToast(getString(R.string.null_friend_tip_1));
                        }
                    }else{
                        mAdapter.setData(userInfos);
                        mSideBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    public void onGMItemClick(int position) {
        if(mAdapter!=null){
            UserInfo item=mAdapter.getItem(position);
            if(item!=null){
                UserDetailAct.startUserDetail(this,item.UserId,null,false);
            }
        }
    }

    @Override
    public void onLetterChanged(String strLetter) {
        int position = -1;
        if (mLetterPosMap != null && mLetterPosMap.containsKey(strLetter)) {
            position = mLetterPosMap.get(strLetter);
        }

        // The list's row 0 is its header, so the stored index shows at row position + 1.
        if (position >= 0 && mLstContacts != null) {
            mLstContacts.stopScroll();
            ((LinearLayoutManager) mLstContacts.getLayoutManager()).scrollToPositionWithOffset(position + 1, 0);
        }
    }

    /**
     * 获取展商好友
     */
    private synchronized List<UserInfo> getExhibitorFriends(List<UserInfo> userInfos){
        List<UserInfo> exhibitorList=null;
        if(userInfos==null){
            exhibitorList=null;
        }else{
            exhibitorList=new ArrayList<>();
            for (UserInfo info:userInfos){
                if(info.Source==GlobalConst.FRIEND_SOURCE_EXHIBITOR){//展会来源
                    if(!TextUtils.isEmpty(info.AttachStr)){

                        ExhibitorContact ec=null;
                        try{
                            ec=JsonUtil.getGson().fromJson(info.AttachStr,ExhibitorContact.class);
                        }catch (Exception ex){}

                        if(ec!=null){
                            info.ExhibitorLogo=ec.company_logo;
                            info.ExhibitorName=ec.company_name;
                        }
                    }
                    exhibitorList.add(info);
                }
            }
        }
        return exhibitorList;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_clear){
            findViewById(R.id.ll_tip).setVisibility(View.GONE);
            ConfigMng.getInstance().saveBoolean(key_tip,true);
        }
    }
}
