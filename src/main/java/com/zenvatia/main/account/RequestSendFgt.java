package com.zenvatia.main.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.adapter.RequestSendAdapter;
import com.zenvatia.main.exhibition.view.ExhiSponsorDetailAct;
import com.zenvatia.main.message.chat.P2PChatAct;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.GetRequestList;
import com.zenvatia.sdk.bean.GetRequestListPost;
import com.zenvatia.sdk.bean.RequestListRes;
import com.zenvatia.sdk.bean.RequestResp;
import com.zenvatia.sdk.bean.ReviewRequestPost;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

/**
 * My Request- Sent Fragment
 */

public class RequestSendFgt extends GMICBaseFgt implements GMRecyclerView.LoadingListener, RequestSendAdapter.OnSubscribeListener {
    /**
     * Page size for each request. A page shorter than this is taken as the last one, so loading
     * more stops.
     */
    private static final long COUNT = 15;
    private boolean isHaveLimit;
    private RequestSendAdapter mAdapter;
    private Unbinder mBind;
    @BindView(R.id.list_request)
    GMRecyclerView mRecyclerView;

    /**
     * ButterKnife binding must come before initView and initData, because both use mRecyclerView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_request, container, false);
        mBind = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        mRecyclerView.setLayoutMode(1, -1);
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setLoadingEnabled(true);
        mRecyclerView.setLoadingListener(this);

    }

    private void initData() {
        mAdapter = new RequestSendAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnSubscribeListener(this);
        // A start of 0 marks a fresh load: the callback replaces the adapter data instead of
        // appending to it.
        getAttenendeeRequestList(0);
    }


    /**
     * 获取Attendee的Request List
     */
    private void getAttenendeeRequestList(final long start) {
        // start is either 0 (replace the list) or the request_id of the last loaded item (append
        // the next page). It is not a numeric offset.
        UserInfo user = UserMng.getInstance().getLoginUser();
        if (user == null) {
            // mRecyclerView becomes null once onDestroy unbinds the views, so every UI update here
            // and in the callbacks is guarded.
            if (mRecyclerView != null) {
                mRecyclerView.refreshComplete();
                // loadMoreComplete(true) is passed whenever nothing more can be loaded: no login,
                // error, null result or a short page.
                mRecyclerView.loadMoreComplete(true);
                ToastUtil.showToast(getString(R.string.no_login));
            }
        } else {
            GetRequestListPost p = new GetRequestListPost();
            p.user_id = user.UserId;
            p.access_token = UserMng.getInstance().getToken();
            p.start = start;
            p.count = COUNT;
            p.gmic_id = GlobalConst.DATA_GMIC_ID;
            p.status = 0;
            p.which = 1;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_ATTENDEE_REQUEST_LIST"),
                    GetRequestList.class, p, null, new ReqCallBack<GetRequestList>() {
                        @Override
                        public void onSuccess(GetRequestList data) {
                            if (mRecyclerView != null) {
                                // A non-OK status ends both spinners and keeps whatever the list
                                // already shows.
                                if (data.status_code != GMICResponse.CODE_OK) {
                                    mRecyclerView.refreshComplete();
                                    mRecyclerView.loadMoreComplete(true);
                                } else {
                                    if (data.result != null) {
                                        if (start == 0) {
                                            mRecyclerView.refreshComplete();
                                            mAdapter.setData(data.result);
                                            // With COUNT 15, a first page of 9 items ends loading.
                                            // A full page of 15 leaves loading enabled.
                                            if (data.result.size() < COUNT) {
                                                mRecyclerView.loadMoreComplete(true);
                                            }
                                        } else {
                                            // With COUNT 15, a page of 15 passes false and loading
                                            // stays on. Fewer than 15 passes true and loading
                                            // ends.
                                            mRecyclerView.loadMoreComplete(data.result.size() >= COUNT ? false : true);
                                            mAdapter.addData(data.result);
                                        }
                                    } else {
                                        // A null result is treated as the end of the list.
                                        mRecyclerView.refreshComplete();
                                        mRecyclerView.loadMoreComplete(true);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                                mRecyclerView.loadMoreComplete(true);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding here nulls mRecyclerView, which the pending request callbacks check before
        // touching the list.
        super.onDestroy();
        if (mBind != null) {
            mBind.unbind();
        }
    }


    /**
     * status is sent as the review result. position is the data index of the row to update once
     * the reply arrives. The wait dialog is shown only after the login check, and both callbacks
     * release it.
     */
    private void acceptOrRefuse(final int status, long answerId, final int position) {
        UserInfo user = UserMng.getInstance().getLoginUser();
        if (user == null) {
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            showWaitDlg();
            ReviewRequestPost p = new ReviewRequestPost();
            p.user_id = user.UserId;
            p.access_token = UserMng.getInstance().getToken();
            p.request_id = answerId;
            p.status = status;
            p.remark = "";
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("REVIEW_EXHIBITION_REQUEST"), RequestResp.class, p, null, new ReqCallBack<RequestResp>() {
                @Override
                public void onSuccess(RequestResp data) {
                    releaseWaitDlg();
                    if (data.status_code == GMICResponse.CODE_OK) {
                        ToastUtil.showToast(GMICApp.getStringById(R.string.operate_success));
                        setStatus(status, position);
                    } else if (data.status_code == ReviewRequestPost.CODE_ACCEPT_YET) {
                        setStatus(data.result.status, position);
                        ToastUtil.showToast(GMICApp.getStringById(R.string.exhi_book_status_tip_yet));
                    } else {
                        ToastUtil.showToast(GMICApp.getStringById(R.string.operate_fail));
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    releaseWaitDlg();
                    ToastUtil.showToast(GMICApp.getStringById(R.string.data_error));
                }
            });
        }
    }

    /**
     * 修改对应位置Item的信息
     */
    private void setStatus(int status, int position) {
        if (mAdapter != null) {
            RequestListRes item = mAdapter.getItem(position);
            if (item != null) {
                item.status = status;
                // The notified row is one past the data index (item 0 is row 1). Keep this offset
                // in step with how GMRecyclerView numbers its rows.
                mAdapter.notifyItemChanged(position + 1, item);
            }
        }

    }

    @Override
    public void onRefresh() {
        // Refresh reloads from 0 only when isHaveLimit is set. Otherwise it just stops the refresh
        // spinner.
        if (isHaveLimit) {
            getAttenendeeRequestList(0);
        } else {
            if (mRecyclerView != null) {
                mRecyclerView.refreshComplete();
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (mAdapter != null) {
            // With an empty adapter there is no last request_id to continue from, so no request is
            // made.
            if (mAdapter.getItemCount() != 0) {
                RequestListRes item = mAdapter.getItem(mAdapter.getItemCount() - 1);
                if (item != null) {
                    // The last item's request_id is the cursor. For example, if that item has
                    // request_id 120, start is 120.
                    getAttenendeeRequestList(item.request_id);
                }
            }
        }
    }

    @Override
    public void onStartChat(int pos, RequestListRes data) {
        // The chat opens with reviewed_by as the peer and exhibitor_name as the shown name.
        P2PChatAct.startChatAct(getActivity(), data.reviewed_by, data.exhibitor_name);
    }

    @Override
    public void onAvatClick(int position, RequestListRes data) {
        // Opens the exhibitor detail for the request's recipient (data.to).
        ExhiSponsorDetailAct.startExhibitionDetail(getContext(), null, data.to);
    }
}
