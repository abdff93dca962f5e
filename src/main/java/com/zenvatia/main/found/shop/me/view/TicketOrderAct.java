/*
 * Shows the attendees of one order in a paged gallery. A caller starts it through startOrderDetail
 * with an event order id and an order number; onCreate binds the views and closes the screen if
 * the intent is missing or no user is logged in. Otherwise it sets up the pager and posts one
 * GET_ORDER_DETAIL request. The attendee list of the reply's first ticket detail is handed to
 * GalleryAdapter. Touches on the root layout are forwarded to the pager, so a swipe anywhere on
 * that layout moves it.
 */
package com.zenvatia.main.found.shop.me.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.me.adapter.GalleryAdapter;
import com.zenvatia.main.found.shop.me.adapter.ScalePagerTransformer;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.shop.OrderDetailResp;
import com.zenvatia.sdk.bean.shop.TicketDetail;
import com.zenvatia.sdk.bean.shop.post.OrderDetailPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.TitleBarNormal;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 电子票界面
 */
public class TicketOrderAct extends GMICBaseAct implements View.OnTouchListener {

    private static final String NAME_ID = "NAME_ID";
    private static final String NAME_NO = "NAME_NO";

    @BindView(R.id.title_normal)
    TitleBarNormal mTitle;

    @BindView(R.id.viewpager_shop_content)
    ViewPagerFixed mViewpager;

    @BindView(R.id.layout_root)
    LinearLayout mLayoutRoot;

    private GalleryAdapter mAdapter;

    private long mEvent_order;
    private String mOrder_no;

    private String[] mNames = {""};

    public static void startOrderDetail(Activity activity, long event_order, String order_no) {
        if (null != activity) {
            Intent intent = new Intent(activity, TicketOrderAct.class);
            intent.putExtra(NAME_ID, event_order);
            intent.putExtra(NAME_NO, order_no);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ticket_order);
        // Must follow setContentView: the generated binding searches the window's decor view and
        // throws if any of the three views is missing.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        } else if (null == UserMng.getInstance().getLoginUser()) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        } else {
            // Missing extras read as -1 and null; initData treats either as a data error, shows a
            // toast and sends no request, leaving the screen open with an empty gallery.
            mEvent_order = intent.getLongExtra(NAME_ID, -1);
            mOrder_no = intent.getStringExtra(NAME_NO);
            initTitle(R.string.shop_order_detail_title);
            initView();
            initData(mEvent_order, mOrder_no);
        }

    }

    private void initView() {
        // Up to three pages on each side stay attached instead of being recreated while swiping.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setPageTransformer(true, new ScalePagerTransformer());
        mViewpager.setPageMargin(DeviceUtils.dip2px(10));
        // The adapter is attached before the request goes out, so setData in the callback always
        // has a target.
        mAdapter = new GalleryAdapter(this, mViewpager);
        mViewpager.setAdapter(mAdapter);
        mLayoutRoot.setOnTouchListener(this);
    }

    //获取数据
    private void initData(long eventOrder, String order_no) {

        if (eventOrder == -1 || TextUtils.isEmpty(order_no)) {
            ToastUtil.showToast(getString(R.string.data_error));
            return;
        }
        // Released on every reply path below: OK status, any other status, and transport failure.
        showWaitDlg();
        OrderDetailPost post = new OrderDetailPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.event_order = eventOrder;
        post.order_no = order_no;

        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_ORDER_DETAIL"),
                OrderDetailResp.class, post, null, new ReqCallBack<OrderDetailResp>() {
                    @Override
                    public void onSuccess(OrderDetailResp data) {
                        // With an OK status but no result or an empty event_orders list, nothing
                        // is shown; only the first TicketDetail is read even when several come
                        // back.
                        if (data.status_code == GMICResponse.CODE_OK) {//成功
                            releaseWaitDlg();
                            if (null != data.result) {
                                ArrayList<TicketDetail> details = data.result.event_orders;
                                if (null != details && details.size() != 0) {
                                    TicketDetail detail = details.get(0);
                                    if (null != detail) {
                                        mAdapter.setData(detail.attendees);
                                    }
                                }
                            }
                        } else {
                            releaseWaitDlg();
                            ToastUtil.showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        ToastUtil.showToast(getString(R.string.data_error));
                        releaseWaitDlg();
                    }
                });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mViewpager.dispatchTouchEvent(event);
    }

}
