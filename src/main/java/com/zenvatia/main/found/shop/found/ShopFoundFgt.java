/*
 * Loads the shop list from the server and keeps the products, the tickets, or both, depending on
 * mType. The rows are shown through ShopFoundAdapter, with mColumn as the layout span. A
 * successful response goes to a new background thread running dealData, which builds
 * FoundListAdapterBean rows. showData then switches back to the UI thread to fill the adapter.
 * Each outcome hides the loading view. Pull-to-refresh reruns the whole request, and tapping a row
 * opens the product or ticket detail screen.
 */
package com.zenvatia.main.found.shop.found;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.data.FoundListAdapterBean;
import com.zenvatia.main.found.shop.found.view.ProductDetailAct;
import com.zenvatia.main.found.shop.found.view.TicketDetailAct;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.shop.ShopFoundListResp;
import com.zenvatia.sdk.bean.shop.ShopProducts;
import com.zenvatia.sdk.bean.shop.ShopTickets;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商铺-发现-界面，由于涉及到 布局概念，所以添加属性
 */
@SuppressLint("ValidFragment")
public class ShopFoundFgt extends GMICBaseFgt implements GMRecyclerView.LoadingListener, GMICAdapter.OnGMItemClickListener {

    /**
     * Column values; whichever column the constructor receives becomes the span passed to
     * setLayoutMode in initView.
     */
    public final static int COL_TICKET = 1;
    public final static int COL_PRODUCT = 2;

    /**
     * Filters applied in dealData; any other value, including 0 when no arguments were set,
     * produces an empty list.
     */
    public final static int TYPE_BOTH = 1;
    public final static int TYPE_PRODUCT = 2;
    public final static int TYPE_TICKET = 3;

    private ShopFoundAdapter mAdapter;
    private GMRecyclerView mRecyclerView;
    private int mColumn;
    private int mType;
    private static final String KEY_TYPE = "type";
    private static final String KEY_COLUMN = "column";

    private View mLoading;
    private View mContentView;

    /**
     * Used when the system recreates the fragment; onCreateView reads mType and mColumn back from
     * the arguments.
     */
    public ShopFoundFgt() {
    }

    /**
     * Type and column are also stored in the arguments, so a fragment rebuilt through the empty
     * constructor gets the same values in onCreateView.
     */
    public ShopFoundFgt(int type, int column) {
        mType = type;
        mColumn = column;
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_COLUMN, column);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fgt_shop_found, container, false);
        // Reading from the arguments means both construction paths end with the same mType and
        // mColumn.
        if (getArguments() != null) {
            mType = getArguments().getInt(KEY_TYPE);
            mColumn = getArguments().getInt(KEY_COLUMN);
        }
        // initView must run first, because initData's callbacks use mRecyclerView and showData
        // uses mAdapter.
        initView();
        initData();
        return mContentView;
    }

    private void initView() {
        mLoading = mContentView.findViewById(R.id.view_loading);
        mRecyclerView = (GMRecyclerView) mContentView.findViewById(R.id.list_shop_found);
        mRecyclerView.setLayoutMode(2, mColumn);
        mRecyclerView.setLoadingEnabled(false);
        // Pull-to-refresh reaches onRefresh through the loading listener set below.
        mRecyclerView.setRefreshEnabled(true);
        mAdapter = new ShopFoundAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);
        mAdapter.setOnGMItemClick(this);
    }

    /**
     * 获取商铺列表数据
     */
    private void initData() {
        HashMap<String, String> serExtra = new HashMap<>();
        serExtra.put("flag", "true");
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_SHOP_LIST"), serExtra , true, ShopFoundListResp.class,
                new ReqCallBack<ShopFoundListResp>() {
                    @Override
                    public void onSuccess(final ShopFoundListResp data) {
                        if (data.status_code == GMICResponse.CODE_OK) {
                            if (data.result != null) {
                                // Filtering runs on a new thread so that building the rows stays
                                // off the UI thread; showData posts the result back.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dealData(data);
                                    }
                                }).start();
                            } else {
                                // When the result is null or the status is not CODE_OK, the
                                // loading view is hidden and the refresh ended, and the rows
                                // already shown stay in place.
                                hiddenLoading();
                                mRecyclerView.refreshComplete();
                            }
                        } else {
                            hiddenLoading();
                            mRecyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        hiddenLoading();
                        mRecyclerView.refreshComplete();
                    }
                });
    }

    /**
     * 根据不同的请求条件过滤数据
     *
     * @param data data
     */
    private void dealData(ShopFoundListResp data) {
        if (data == null) {
            return;
        }
        // For TYPE_BOTH, all products come before all tickets. Each row keeps the server's type,
        // which the adapter uses to pick its view type. Null entries are skipped.
        ArrayList<FoundListAdapterBean> lists = new ArrayList<>();
        if (mType == TYPE_BOTH) {
            if (data.result.products != null && data.result.products.size() > 0) {
                for (ShopProducts pro : data.result.products) {
                    FoundListAdapterBean bean = new FoundListAdapterBean();
                    if (pro != null) {
                        bean.type = pro.type;
                        bean.product = pro;
                        lists.add(bean);
                    }
                }
            }
            if (data.result.tickets != null && data.result.tickets.size() > 0) {
                for (ShopTickets tic : data.result.tickets) {
                    FoundListAdapterBean bean = new FoundListAdapterBean();
                    if (tic != null) {
                        bean.type = tic.type;
                        bean.ticket = tic;
                        lists.add(bean);
                    }
                }
            }
        } else if (mType == TYPE_PRODUCT) {
            if (data.result.products != null && data.result.products.size() > 0) {
                for (ShopProducts pro : data.result.products) {
                    FoundListAdapterBean bean = new FoundListAdapterBean();
                    if (pro != null) {
                        bean.type = pro.type;
                        bean.product = pro;
                        lists.add(bean);
                    }
                }
            }
        } else if (mType == TYPE_TICKET) {
            if (data.result.tickets != null && data.result.tickets.size() > 0) {
                for (ShopTickets tic : data.result.tickets) {
                    FoundListAdapterBean bean = new FoundListAdapterBean();
                    if (tic != null) {
                        bean.type = tic.type;
                        bean.ticket = tic;
                        lists.add(bean);
                    }
                }
            }
        }
        // Still on the background thread here; showData makes the switch to the UI thread.
        showData(lists);
    }

    /**
     * 展示过滤后的数据
     *
     * @param lists lists
     */
    private void showData(final ArrayList<FoundListAdapterBean> lists) {
        Activity act = getActivity();
        // If the fragment is no longer attached to an activity, there is no UI thread to post to,
        // so the list is left unchanged.
        if (act == null) {
            hiddenLoading();
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hiddenLoading();
                if (mRecyclerView == null || mAdapter == null) {
                    return;
                }
                // An empty result clears the adapter, so a refresh that returns nothing removes
                // the earlier rows instead of keeping them.
                if (lists == null || lists.size() == 0) {
                    mRecyclerView.refreshComplete();
                    mAdapter.clearAll();
                } else {
                    mRecyclerView.refreshComplete();
                    mAdapter.setData(lists);
                }
            }
        });
    }

    private void hiddenLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh repeats the full request and replaces the whole list.
        initData();
    }

    @Override
    public void onLoadMore() {
        //未开启加载更多，此处不作为
    }

    @Override
    public void onGMItemClick(int position) {
        if (mAdapter==null){
            return;
        }
        FoundListAdapterBean listAdapterBean = mAdapter.getItem(position);
        if (listAdapterBean == null) {
            return;
        }
        //type 为 0 是商品，为 20 是卡券
        if (listAdapterBean.type == FoundListAdapterBean.TYPE_PRODUCT) {
            ProductDetailAct.startProductDetail(getActivity(), listAdapterBean.product.product_id, listAdapterBean.type);
        } else if (listAdapterBean.type == FoundListAdapterBean.TYPE_TICKET) {
            TicketDetailAct.startTicketDetail(getActivity(), listAdapterBean.ticket.product_id, listAdapterBean.type);
        }

    }
}
