/*
 * Shows the logged-in user's incoming requests in a paged list and lets the user accept or decline
 * each one. getAttenendeeRequestList fetches pages: it uses start 0 on create and on
 * pull-to-refresh, and the last row's request_id on load-more. Accept and decline both go through
 * acceptOrRefuse. A successful accept continues into acceptFriReq, which adds the requester as a
 * friend, saves the contact locally and opens a chat. Each path updates the row through setStatus.
 * mData holds the row last acted on, so the friend step can read its sender and company fields.
 */
package com.zenvatia.main.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.adapter.RequestAcceptAdapter;
import com.zenvatia.main.message.chat.P2PChatAct;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.AddFriendPost;
import com.zenvatia.sdk.bean.GetRequestList;
import com.zenvatia.sdk.bean.GetRequestListPost;
import com.zenvatia.sdk.bean.RequestListRes;
import com.zenvatia.sdk.bean.RequestResp;
import com.zenvatia.sdk.bean.ReviewRequestPost;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.PinYingUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

/**
 * 年度论坛接受页
 */
public class RequestAcceptFgt extends GMICBaseFgt implements GMRecyclerView.LoadingListener, RequestAcceptAdapter.OnSubscribeListener {

    /**
     * The view binding's unbind sets this to null in onDestroy. The request callbacks test it for
     * null, so a response arriving after that does nothing.
     */
    @BindView(R.id.list_request) GMRecyclerView mRecyclerView;
    private RequestAcceptAdapter mAdapter;
    private Unbinder mBind;
    /**
     * Sent as count, and also compared with the number of rows returned: a page shorter than this
     * tells the list there is nothing more to load.
     */
    private static final int PAGE_SIZE = 12; //每页的条目数
    /**
     * Row last accepted or declined. onAccept and onRefuse set it, and acceptFriReq reads it for
     * the friend request and the chat target.
     */
    private RequestListRes mData;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fgt_request, container, false);
        // Binding must come before initView and initData, since both use mRecyclerView, which the
        // binding fills in.
        mBind = ButterKnife.bind(this, root);

        initView();
        initData();

        return root;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //列表
        mRecyclerView.setLayoutMode(1, -1);
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setLoadingEnabled(true);
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new RequestAcceptAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnSubscribeListener(this);
        // Start 0 marks a first page, so the response replaces the adapter data instead of being
        // appended.
        getAttenendeeRequestList(0L);
    }

    /**
     * 得到达到请求列表
     */
    private void getAttenendeeRequestList(final long start){
        // Without a logged-in user no request is sent. Both the refresh and load-more indicators
        // are stopped so the list does not stay in a loading state.
        UserInfo uInfo = UserMng.getInstance().getLoginUser();
        if (uInfo == null) {
            mRecyclerView.refreshComplete();
            mRecyclerView.loadMoreComplete(true);
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }

        GetRequestListPost post = new GetRequestListPost();
        post.user_id = uInfo.UserId;
        post.access_token = UserMng.getInstance().getToken();
        // start is a cursor, not an offset: 0 for the first page, otherwise the request_id of the
        // last row already shown.
        post.start = start;
        post.count = PAGE_SIZE;
        post.gmic_id = GlobalConst.DATA_GMIC_ID;
        post.status = 0;
        post.which = 2;

        String url = UrlMng.getUrlByName("GET_ATTENDEE_REQUEST_LIST");
        BaseRequest.getInstance().doPost(url, GetRequestList.class, post, null, new ReqCallBack<GetRequestList>() {
            @Override
            public void onSuccess(GetRequestList data) {
                if (mRecyclerView == null) {
                    return;
                }

                // A non-OK status or a null result stops both indicators and leaves the rows
                // already shown unchanged.
                if (data.status_code != GMICResponse.CODE_OK) {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete(true);
                    return;
                }

                if (data.result == null) {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete(true);
                    return;
                }

                // With PAGE_SIZE 12, a first page of 5 rows replaces the list and passes true; a
                // full first page of 12 makes no loadMoreComplete call. An appended page of 12
                // passes false and one of 7 passes true. So true is passed exactly when fewer than
                // 12 rows came back.
                if (start == 0) {
                    mRecyclerView.refreshComplete();
                    mAdapter.setData(data.result);
                    if (data.result.size() < PAGE_SIZE) {
                        mRecyclerView.loadMoreComplete(true);
                    }
                } else {
                    mRecyclerView.loadMoreComplete(data.result.size() >= PAGE_SIZE ? false : true);
                    mAdapter.addData(data.result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mRecyclerView == null) {
                    return;
                }
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete(true);
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();

        if (mBind != null) {
            mBind.unbind();
        }
    }

    /**
     * 接受或者拒绝请求
     * status 2接受 3拒绝
     */
    private void acceptOrRefuse(final int status, long request_id, final int position) {
        // Same login check as paging, but here only a toast is shown and no wait dialog is opened.
        UserInfo uInfo = UserMng.getInstance().getLoginUser();
        if (uInfo == null) {
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        // The refuse, error and failure paths below release this wait dialog. After a successful
        // accept, acceptFriReq takes over releasing it.
        showWaitDlg();

        ReviewRequestPost post = new ReviewRequestPost();
        post.user_id = uInfo.UserId;
        post.access_token = UserMng.getInstance().getToken();
        post.request_id = request_id;
        //status 2=Accept , 3=Decline
        post.status = status;
        post.remark = "";
        String url = UrlMng.getUrlByName("REVIEW_EXHIBITION_REQUEST");
        BaseRequest.getInstance().doPost(url, RequestResp.class, post, null, new ReqCallBack<RequestResp>() {
            @Override
            public void onSuccess(RequestResp data) {
                // An OK accept does not update the row yet; the row turns accepted only once the
                // friend request in acceptFriReq has answered. A decline updates the row at once,
                // with the current user as reviewer.
                if (data.status_code == GMICResponse.CODE_OK) {
                    if (status == ReviewRequestPost.STATUS_ACCEPT) {//同意时添加好友
                        if (mData != null) {
                            acceptFriReq(position, status);
                        }
                    } else if (status == ReviewRequestPost.STATUS_REFUSE) {//拒绝
                        releaseWaitDlg();
                        setStatus(status, position, UserMng.getInstance().getLoginUserId());
                    }
                } else if (data.status_code == ReviewRequestPost.CODE_ACCEPT_YET) {
                    if (data.result != null) {
                        releaseWaitDlg();
                        setStatus(data.result.status, position, data.result.reviewed_by);
                    }
                } else {
                    releaseWaitDlg();
                    ToastUtil.showToast(GMICApp.getStringById(R.string.data_error));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                releaseWaitDlg();
                ToastUtil.showToast(GMICApp.getStringById(R.string.data_error));
            }
        });
    }

    /**
     * 设置状态
     * @param status 接受或者拒绝
     */
    private void setStatus(int status, int position, long reviewedId) {
        if (mAdapter == null) return;
        // Changes the row object in place, then asks the adapter to redraw it.
        RequestListRes item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }

        item.status = status;
        item.reviewed_by = reviewedId;
        // getItem is read with position but notifyItemChanged gets position + 1. For example, the
        // row read at index 2 is refreshed as adapter position 3.
        mAdapter.notifyItemChanged(position + 1, item);
    }

    @Override public void onRefresh() {
        getAttenendeeRequestList(0L);
    }

    @Override public void onLoadMore() {
        if (mAdapter == null) {
            return;
        }

        // With no rows there is no request_id to page from, so load-more does nothing.
        if (mAdapter.getItemCount() == 0) {
            return;
        }

        // Example: if the last shown row has request_id 480, the next page is requested with start
        // 480.
        RequestListRes data = mAdapter.getItem(mAdapter.getItemCount() - 1);
        if (data == null) {
            return;
        }

        getAttenendeeRequestList(data.request_id);
    }

    /**
     * 同意论坛企业添加好友
     * @param position item的位置
     * @param data 请求信息
     */
    @Override public void onAccept(int position, RequestListRes data) {
        if (position < 0 || data == null){
            return;
        }

        acceptOrRefuse(ReviewRequestPost.STATUS_ACCEPT, data.request_id, position);
        // Remembers the row so acceptFriReq can read its sender, attendee names and company logo.
        mData = data;
    }

    /**
     * 同意添加企业好友
     */
    private void acceptFriReq(final int position, final int status) {
        if (mData == null) {
            // Closes the wait dialog opened by acceptOrRefuse so it is not left showing.
            releaseWaitDlg();
            return;
        }
        final AddFriendPost addPost = new AddFriendPost();

        addPost.access_token = UserMng.getInstance().getToken();

        addPost.user_id = UserMng.getInstance().getLoginUserId();

        // from_user is the request's sender and to_user is the logged-in user.
        addPost.from_user = mData.from;
        addPost.to_user = UserMng.getInstance().getLoginUserId();

        addPost.app_id = GlobalConst.GET_FRIEND_APP_ID;
        addPost.source = GlobalConst.FRIEND_SOURCE_EXHIBITOR; //展会

        String companyid = String.valueOf(mData.to);
        String companyname = mData.exhibitor_name;
        String companylogo = mData.to_logo;
        // With to = 15, the result is {"company_id":15,"company_name":"N","company_logo":"L"}. The
        // id goes in unquoted and the name and logo in quotes, with N and L being the row's
        // exhibitor_name and to_logo.
        addPost.attach_str = String.format("{\"company_id\":%s,\"company_name\":\"%s\",\"company_logo\":\"%s\"}", companyid, companyname, companylogo);

            /*
             * company_id  展商id
             * company_name 公司名称
             * company_logo   公司Logo
             */
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("ADD_FRIEND"), GMICResponse.class, addPost, null, new ReqCallBack<GMICResponse>() {
            @Override
            public void onSuccess(GMICResponse data) {
                if (data.status_code == GMICResponse.CODE_OK) {
                    // The new friend's UserInfo is built from the request row's attendee fields
                    // and then saved with repMyFriend.
                    final UserInfo userInfo = new UserInfo();
                    userInfo.UserId = mData.from;

                    userInfo.FullName = mData.attendee_name;

                    userInfo.Title = mData.attendee_title;
                    userInfo.Company = mData.attendee_company;

                    ContactMng.getInstance().agreeFriendPush(String.valueOf(userInfo.UserId));//同意加好友及指向更新接口

                    String letterStr = PinYingUtil.getFirstLetter(userInfo.FullName);

                    letterStr = letterStr.toUpperCase();

                    // The first letter from PinYingUtil is uppercased and kept only if it is
                    // exactly one letter A–Z. For example, "b" becomes "B", while a result such as
                    // "3" stores "#".
                    if (!letterStr.matches("[A-Z]")) {
                        userInfo.letter = "#";
                    } else {
                        userInfo.letter = letterStr;
                    }

                    UserDBHelper.getInstance().repMyFriend(userInfo);

                    //通知联系人界面，好友发生变动
                    ContactMng.getInstance().setFriendChanged();

                    // The listener is optional; when set, it receives the new friend's id as a
                    // string.
                    if (ContactMng.getInstance().mFriendChangedListener != null) {
                        ContactMng.getInstance().mFriendChangedListener.onFriendChanged("" + userInfo.UserId);
                    }

                    // 延时1秒后释放等待框并打开聊天界面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            releaseWaitDlg();
                            // The chat opens one second later. By then the fragment may have no
                            // context, so the start is skipped in that case.
                            if (getContext() != null) {
                                P2PChatAct.startChatAct(getContext(), mData.from, mData.attendee_company, GMICApp.getStringById(R.string.exhi_request_i_have_agreed));
                            }
                        }
                    }, 1000);
                    // Set immediately, before the delayed chat screen opens.
                    ChatMsgMng.getInstance().needRefresh = true;
                } else {
                    releaseWaitDlg();
                }
                // Runs for both OK and non-OK friend responses, so the row shows as accepted
                // whenever the server answered. A request failure leaves the row unchanged.
                setStatus(status, position, UserMng.getInstance().getLoginUserId());
            }

            @Override
            public void onFailure(int code, String msg) {
                releaseWaitDlg();
            }
        });
    }

    /**
     * 用户拒绝添加好友
     * @param position item的位置
     * @param data 请求信息
     */
    @Override public void onRefuse(int position, RequestListRes data) {
        if (position < 0 || data == null){
            return;
        }

        acceptOrRefuse(ReviewRequestPost.STATUS_REFUSE, data.request_id, position);
        // Stored as with accept, although only the accept path reads it.
        mData = data;
    }

    @Override
    public void onStatus(int position, RequestListRes data, int status, boolean isChat) {
        if (position < 0 || data == null){
            return;
        }

        // Opens a chat only for an accepted row when isChat is set; other statuses do nothing.
        if(status == ReviewRequestPost.STATUS_ACCEPT && isChat){
            P2PChatAct.startChatAct(getActivity(), data.from, data.attendee_company);
        }
    }
}
