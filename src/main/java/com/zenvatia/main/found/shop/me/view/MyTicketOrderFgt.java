/*
 * Shows the logged-in user's shop orders in a pull-to-refresh list, keeping either ticket orders
 * or product orders depending on the type stored in the fragment arguments. onCreateView registers
 * a local broadcast receiver and calls initData(0). initData posts the order-list request, and on
 * success dealList filters the result on a new background thread. showData then hands the filtered
 * list to the adapter on the UI thread. Adapter clicks and edit callbacks open detail or payment
 * screens, or show a confirmation dialog that leads to cancelOrder or deleteOrder; these patch the
 * adapter's data in place instead of reloading.
 */
package com.zenvatia.main.found.shop.me.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.me.adapter.MyOrderAdapter;
import com.zenvatia.main.found.shop.pay.SelectPayAct;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.GetOrderListResp;
import com.zenvatia.sdk.bean.shop.OrderListRes;
import com.zenvatia.sdk.bean.shop.StandardResp;
import com.zenvatia.sdk.bean.shop.post.CancelOrderPost;
import com.zenvatia.sdk.bean.shop.post.GetOrderListPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;

public class MyTicketOrderFgt extends GMICBaseFgt implements GMRecyclerView.LoadingListener, GMICAdapter.OnGMItemClickListener, MyOrderAdapter.OnEditOrderListener {
    public static final int TYPE_TICKET = 0x1; // 电子票
    public static final int TYPE_PRODUCT = 0x2; // 商品
    /**
     * Broadcasting this action through LocalBroadcastManager makes the receiver below reload the
     * list from start 0, the same as a pull-to-refresh.
     */
    public static final String ACTION_REFRESH = "com.order.refresh"; // 刷新
    private LocalBroadcastManager mLbm;
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), ACTION_REFRESH)) {
                initData(0);
            }
        }
    };

    /**
     * Set by the constructor and read again from the arguments in onCreateView. A value other than
     * TYPE_TICKET or TYPE_PRODUCT makes dealList keep nothing, and item clicks do nothing.
     */
    private int mType; // fgt类型
    private static final String KEY_TYPE = "type";
    /**
     * Start offset of the latest request; showData only replaces the adapter data when this is 0.
     */
    private long mStart;

    /**
     * The count is large enough to fetch every order in one request, which is why load-more is
     * turned off in initView.
     */
    private static final long PAGE_SIZE = 10000;
    private GMRecyclerView mRecyclerView;
    private MyOrderAdapter mAdapter;

    /**
     * Used when the system recreates the fragment; onCreateView reads mType back from the
     * arguments.
     */
    public MyTicketOrderFgt() {
    }


    /**
     * The type goes into both the field and the arguments, so a system-recreated instance built
     * with the empty constructor still gets it in onCreateView.
     */
    public MyTicketOrderFgt(int type) {
        this.mType = type;
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_my_ticket_order, container, false);
        if (getArguments() != null) {
            mType = getArguments().getInt(KEY_TYPE);
        }
        mLbm = LocalBroadcastManager.getInstance(getActivity());
        // Registered here and unregistered in onDestroy.
        mLbm.registerReceiver(mReceiver, new IntentFilter(ACTION_REFRESH));

        initView(view);
        initData(0);
        return view;
    }

    private void initView(View view) {
        mRecyclerView = (GMRecyclerView) view.findViewById(R.id.list_order);
        mRecyclerView.setLayoutMode(1, -1);
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setLoadingEnabled(false); // 一次性取完数据，不用分页
        mRecyclerView.setLoadingListener(this);
        mAdapter = new MyOrderAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnGMItemClick(this);
        mAdapter.setOnEditOrderListener(this);
    }

    /**
     * Records start in mStart before sending, so showData can tell later whether this was a
     * first-page load. The request carries the login user id, access token, start and PAGE_SIZE.
     */
    private void initData(long start) {
        this.mStart = start;
        GetOrderListPost post = new GetOrderListPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.start = start;
        post.count = PAGE_SIZE;

        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_ORDER_LIST"), GetOrderListResp.class, post, null, new ReqCallBack<GetOrderListResp>() {

            @Override
            public void onSuccess(final GetOrderListResp data) {
                // A non-OK status only stops the refresh indicator and leaves the current list
                // unchanged.
                if (data.status_code != GMICResponse.CODE_OK) {
                    mRecyclerView.refreshComplete();
                    return;
                }
                if (data.result != null) {
                    // 过滤一下
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Filtering runs off the UI thread; dealList then goes through
                            // showData, which posts back to the UI thread.
                            dealList(data.result);
                        }
                    }).start();

                } else {
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mRecyclerView.refreshComplete();
                ToastUtil.showToast(GMICApp.getStringById(R.string.data_error));
            }
        });
    }

    /**
     * Keeps only non-null orders whose sub-list for this tab is non-empty, checked independently
     * per type. For example, with [an order with 2 event_orders, an order with only Details,
     * null], the ticket tab keeps the first and the product tab the second. An order with both
     * lists non-empty appears in both tabs. When result is null, nothing is shown and the refresh
     * indicator is not stopped.
     */
    private void dealList(ArrayList<OrderListRes> result) {
        if (result != null) {
            ArrayList<OrderListRes> list = new ArrayList<>();
            for (OrderListRes listRes : result) {
                if (listRes != null) {
                    if (mType == TYPE_TICKET) {
                        // 显示电子票
                        if (listRes.event_orders != null && listRes.event_orders.size() > 0) {
                            list.add(listRes);
                        }
                    } else if (mType == TYPE_PRODUCT) {
                        // 展示商品
                        if (listRes.Details != null && listRes.Details.size() > 0) {
                            list.add(listRes);
                        }
                    }
                }
            }

            showData(list, result);
        }
    }

    /**
     * Called from the background thread. If the fragment has no activity, it only stops the
     * refresh indicator and drops the data.
     */
    private void showData(final ArrayList<OrderListRes> result, final ArrayList<OrderListRes> allResults) {

        Activity act = getActivity();
        if (act == null) {
            if (mRecyclerView != null) {
                mRecyclerView.refreshComplete();
            }
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The views may be gone by the time the runnable reaches the UI thread.
                if (mRecyclerView == null || mAdapter == null) {
                    return;
                }
                // 显示data
                if (mRecyclerView != null && mStart == 0) {
                    mRecyclerView.refreshComplete();
                    mAdapter.setData(result);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        initData(0);
    }

    @Override
    public void onLoadMore() {
        // Uses the last order's order_id as the start value for the next request.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        // 加载更多
        OrderListRes info = mAdapter.getItem(mAdapter.getItemCount() - 1);
        if (info != null) {
            initData(info.order_id);
        }
    }

    @Override
    public void onGMItemClick(int position) {
        if (mAdapter != null) {
            OrderListRes item = mAdapter.getItem(position);
            if (item != null) {
                if (mType == TYPE_TICKET) {
                    // A ticket order opens only when it has event orders and its order_status
                    // equals 100.
                    if (null == item.event_orders || item.event_orders.size() == 0 || item.order_status != 100) {
                        return;
                    }
                    // Falls back to 0 when the first event order is null; the detail screen still
                    // gets the order number.
                    long order_id = 0;
                    if (item.event_orders.get(0) != null) {
                        order_id = item.event_orders.get(0).order_id;
                    }
                    TicketOrderAct.startOrderDetail(getActivity(), order_id, item.order_no);
                } else if (mType == TYPE_PRODUCT) {
                    // Product orders always open the detail screen with id 0, identified only by
                    // order number.
                    OrderDetailAct.startOrderDetail(getActivity(), 0, item.order_no);
                }
            }
        }
    }

    @Override
    public void onCancel(final int position, final OrderListRes item) {
        if (item != null) {
            // The dialog is dismissed on either answer, and only a confirmation calls cancelOrder
            // with the adapter position.
            final CheckDialog dialog = new CheckDialog(getActivity(), R.style.check_dialog);
            dialog.showDialog(GMICApp.getStringById(R.string.shop_order_dialog_tips));
            dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                @Override
                public void onChecked(boolean isOk) {
                    dialog.dismiss();
                    if (isOk) {
                        cancelOrder(item, position);
                    }
                }
            });
        }
    }

    @Override
    public void onDel(final int position, final OrderListRes item) {
        if (null == item) {
            return;
        }
        // Same confirmation flow as onCancel, leading to deleteOrder.
        final CheckDialog dialog = new CheckDialog(getActivity(), R.style.check_dialog);
        dialog.showDialog(GMICApp.getStringById(R.string.shop_order_dialog_tips));
        dialog.setOnChecked(new CheckDialog.OnCheckListener() {
            @Override
            public void onChecked(boolean isOk) {
                dialog.dismiss();
                if (isOk) {
                    deleteOrder(item, position);
                }
            }
        });
    }

    @Override
    public void onPay(int position, OrderListRes item) {
        if (item != null) {
            // Passes the order number and total amount to the payment screen.
            SelectPayAct.requestPay(getActivity(), item.order_no, item.total_amount);
        }
    }

    /**
     * The wait dialog is shown first, so each early return and each callback must release it. The
     * request posts the user id, token and order number to REMOVE_ORDER.
     */
    private void deleteOrder(final OrderListRes item, final int position) {
        showWaitDlg();
        CancelOrderPost post = new CancelOrderPost();
        UserInfo info = UserMng.getInstance().getLoginUser();
        if (info == null) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        if (item == null) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.data_error));
            return;
        }
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.order_no = item.order_no;

        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("REMOVE_ORDER"), StandardResp.class, post, null, new ReqCallBack<StandardResp>() {

            @Override
            public void onSuccess(StandardResp data) {
                if (data.status_code == GMICResponse.CODE_OK) {
                    ToastUtil.showToast(GMICApp.getStringById(R.string.operate_success));
                    if (mAdapter != null) {
                        ArrayList<OrderListRes> list = mAdapter.getAllData();
                        if (list != null && list.size() > 0) {
                            // Removes the row by the position captured when the dialog opened,
                            // without reloading from the server.
                            list.remove(position);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(GMICApp.getStringById(R.string.operate_fail));
                }
                // Released after both the success and error-status branches; a network failure
                // releases it without any toast.
                releaseWaitDlg();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                releaseWaitDlg();
            }
        });
    }

    /**
     * Sends the same request shape as deleteOrder to CANCEL_ORDER. On success it keeps the row and
     * marks it locally with order_status 0, instead of refetching.
     */
    private void cancelOrder(final OrderListRes item, final int position) {
        showWaitDlg();
        CancelOrderPost post = new CancelOrderPost();
        UserInfo info = UserMng.getInstance().getLoginUser();
        if (info == null) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        if (item == null) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.data_error));
            return;
        }
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.order_no = item.order_no;

        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CANCEL_ORDER"), StandardResp.class, post, null, new ReqCallBack<StandardResp>() {

            @Override
            public void onSuccess(StandardResp data) {
                if (data.status_code == GMICResponse.CODE_OK) {
                    ToastUtil.showToast(GMICApp.getStringById(R.string.operate_success));
                    if (mAdapter != null) {
                        OrderListRes listItem = mAdapter.getItem(position);
                        if (listItem != null) {
                            listItem.order_status = 0;
                            // 这里刷新一下
                            try {
                                // The change notification uses the data position shifted by one;
                                // if that call throws, the whole list is redrawn instead.
                                mAdapter.notifyItemChanged(position + 1, listItem);
                            } catch (Exception e) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(GMICApp.getStringById(R.string.operate_fail));
                }
                releaseWaitDlg();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                releaseWaitDlg();
            }
        });
    }

    /**
     * Unregisters the receiver from onCreateView, so refresh broadcasts stop reaching this
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLbm != null) {
            mLbm.unregisterReceiver(mReceiver);
        }
    }
}
