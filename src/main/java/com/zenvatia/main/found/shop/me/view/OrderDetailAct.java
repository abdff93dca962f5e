/*
 * Shows one shop order's details and lets the user cancel or pay for it. startOrderDetail puts the
 * order id and number into the launch Intent. onCreate binds the views, checks that a user is
 * logged in, and calls initData, which posts GET_ORDER_DETAIL. A successful reply is stored in
 * mResult and rendered by changeView, which also uses setStatus to choose which action buttons
 * appear. The pay and cancel handlers both read mResult, so they do nothing useful until the
 * detail has loaded. A successful cancel sends a local "com.order.refresh" broadcast so other
 * parts of the app can reload.
 */
package com.zenvatia.main.found.shop.me.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.data.FoundListAdapterBean;
import com.zenvatia.main.found.shop.found.view.ProductDetailAct;
import com.zenvatia.main.found.shop.pay.SelectPayAct;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.AddressListRes;
import com.zenvatia.sdk.bean.shop.FaPiaoListRes;
import com.zenvatia.sdk.bean.shop.OrderDetailRes;
import com.zenvatia.sdk.bean.shop.OrderDetailResp;
import com.zenvatia.sdk.bean.shop.OrderProduct;
import com.zenvatia.sdk.bean.shop.StandardResp;
import com.zenvatia.sdk.bean.shop.post.CancelOrderPost;
import com.zenvatia.sdk.bean.shop.post.OrderDetailPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.sdk.view.LineViewNormal;

import java.util.ArrayList;

/**
 * 订单详情
 */

public class OrderDetailAct extends GMICBaseAct implements View.OnClickListener {

    /**
     * Intent extra keys, written by startOrderDetail and read back in onCreate, so the two must
     * stay in sync.
     */
    private static final String NAME_ID = "NAME_ID";
    private static final String NAME_NO = "NAME_NO";
    /**
     * Prefixed to the order total in changeView; the shipping fee is shown without it.
     */
    private static final String sPriceTop = "￥";

    /**
     * Does nothing when activity is null. Otherwise it launches this screen with the order id
     * under NAME_ID and the order number under NAME_NO.
     */
    public static void startOrderDetail(Activity activity, long orderId, String orderNo) {
        if (activity != null) {
            Intent intent = new Intent(activity, OrderDetailAct.class);
            intent.putExtra(NAME_ID, orderId);
            intent.putExtra(NAME_NO, orderNo);
            activity.startActivity(intent);
        }
    }

    private TextView mTvNote, mTvOrderId;
    private TextView mTvAddressName, mTvAddressMobile, mTvAddressAddress;
    private LinearLayout mLayoutProduct;
    private LineViewNormal mViewTotal, mViewFee, mViewFapiao, mViewWay;
    private Button mBtnCancel, mBtnPay;

    private LocalBroadcastManager mLbm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_detail);
        mLbm = LocalBroadcastManager.getInstance(this);
        // Views are bound before the request starts, because changeView writes into these fields
        // once the reply arrives.
        initView();
        initTitle();
        Intent intent = getIntent();
        // With no Intent or no logged-in user the screen closes at once, and no request is sent.
        if (intent == null) {
            finish();
        } else if (UserMng.getInstance().getLoginUser() == null) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        } else {
            // A missing id extra yields -1, which initData treats as invalid input.
            mEvent_order = intent.getLongExtra(NAME_ID, -1);
            mOrder_no = intent.getStringExtra(NAME_NO);
            initData(mEvent_order, mOrder_no);
        }
    }

    private void initView() {

        mTvNote = (TextView) findViewById(R.id.tv_order_detail_note);
        mTvOrderId = (TextView) findViewById(R.id.tv_order_detail_orderid);

        mTvAddressName = (TextView) findViewById(R.id.tv_order_detail_name);
        mTvAddressMobile = (TextView) findViewById(R.id.tv_order_detail_mobile);
        mTvAddressAddress = (TextView) findViewById(R.id.tv_order_detail_address);

        mLayoutProduct = (LinearLayout) findViewById(R.id.layout_order_detail_products);

        mViewTotal = (LineViewNormal) findViewById(R.id.view_order_detail_total);
        // All four summary rows are set up the same way: a label string, a value colour, and
        // editing turned off, so they only display values.
        mViewTotal.setTVKey(R.string.shop_select_buy_total, -1);
        mViewTotal.setValueColor(R.color.lst_price_red);
        mViewTotal.setEditalbe(false);
        mViewFee = (LineViewNormal) findViewById(R.id.view_order_detail_fee);
        mViewFee.setTVKey(R.string.shop_order_fee, -1);
        mViewFee.setValueColor(R.color.lst_remark);
        mViewFee.setEditalbe(false);
        mViewFapiao = (LineViewNormal) findViewById(R.id.view_order_detail_fapiao);
        mViewFapiao.setTVKey(R.string.shop_order_fapiao, -1);
        mViewFapiao.setValueColor(R.color.lst_price_red);
        mViewFapiao.setEditalbe(false);
        mViewWay = (LineViewNormal) findViewById(R.id.view_order_detail_way);
        mViewWay.setTVKey(R.string.shop_order_ship_way, -1);
        mViewWay.setValueColor(R.color.lst_remark);
        mViewWay.setEditalbe(false);

        mBtnCancel = (Button) findViewById(R.id.btn_order_detail_cancel);
        mBtnPay = (Button) findViewById(R.id.btn_order_detail_pay);

        mBtnCancel.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
    }

    private void initTitle() {
        // The back arrow just closes the screen. The right-hand icon opens ContactServiceAct.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.shop_order_detail_title));
        ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setImageResource(R.drawable.ic_service);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderDetailAct.this, ContactServiceAct.class));
            }
        });
    }

    /**
     * The order id and number taken from the launch Intent. They are passed to initData and kept
     * here afterwards.
     */
    private long mEvent_order;
    private String mOrder_no;

    /**
     * Validates its inputs, shows the waiting dialog, and posts the user id, token, order id and
     * order number. If the id is -1 or the number is empty, it shows a data-error toast and
     * returns, leaving the screen open but empty.
     */
    private void initData(final long event_order, final String order_no) {
        if (event_order == -1 || TextUtils.isEmpty(order_no)) {
            ToastUtil.showToast(getString(R.string.data_error));
            return;
        }
        showWaitDlg();
        OrderDetailPost post = new OrderDetailPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.event_order = event_order;
        post.order_no = order_no;
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_ORDER_DETAIL"), OrderDetailResp.class, post, null, new ReqCallBack<OrderDetailResp>() {
            @Override
            public void onSuccess(OrderDetailResp data) {
                // An OK status with a null result changes nothing on screen. Any other status
                // shows a data-error toast. The waiting dialog is released on success and failure
                // alike.
                if (data.status_code == GMICResponse.CODE_OK) {
                    if (data.result != null) {
                        // Stored so the pay and cancel handlers can read order_no and total_amount
                        // later.
                        mResult = data.result;
                        changeView(data.result);
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.data_error));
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

    /**
     * Fills every section of the screen from the reply. A null result leaves the screen untouched.
     */
    private void changeView(OrderDetailRes result) {
        if (result != null) {
            mTvOrderId.setText(getString(R.string.shop_order_detail_orderid) + result.order_no);
            // Shipping way 1 shows the kuaidi label and 2 shows the "now" label. Any other value
            // leaves the row's value unset.
            if (result.shipping_way == 1) {
                mViewWay.setValueStr(getString(R.string.shop_order_ship_way_kuaidi));
            } else if (result.shipping_way == 2) {
                mViewWay.setValueStr(getString(R.string.shop_order_ship_way_now));
            }
            AddressListRes shipping_option = result.shipping_option;
            if (shipping_option != null) {
                mTvAddressName.setText(shipping_option.name);
                mTvAddressMobile.setText(shipping_option.mobile);
                mTvAddressAddress.setText(shipping_option.address);
            }
            // For example, a total_amount of 128 is displayed as "￥128".
            mViewTotal.setValueStr(sPriceTop + result.total_amount);
            // A fee of 0 shows the no-fee string. Any other fee is shown as its bare number, for
            // example "10".
            mViewFee.setValueStr(result.shipping_fee == 0 ? getString(R.string.shop_order_no_fee) : result.shipping_fee + "");
            // When an invoice is needed and its type equals the literal compared here, the
            // shop_invoice_people string is shown; any other type shows the invoice title. If
            // invoice_option is null, the row stays blank.
            if (result.need_fapiao) {
                FaPiaoListRes invoice_option = result.invoice_option;
                if (invoice_option != null) {
                    if (TextUtils.equals(invoice_option.type, "个人")) {
                        mViewFapiao.setValueStr(getString(R.string.shop_invoice_people));
                    } else {
                        mViewFapiao.setValueStr(invoice_option.title);
                    }
                }
            } else {
                mViewFapiao.setValueStr(getString(R.string.shop_order_no_need_fapiao));
            }

            // The note label is always shown, with the remark appended only when one is present.
            mTvNote.setText(TextUtils.isEmpty(result.remark) ? getString(R.string.exhibition_detail_exhi_note) : (getString(R.string.exhibition_detail_exhi_note) + result.remark));
            setStatus(result.status);

            // Appends one OrderDetailProductView per product, in list order. Each click listener
            // captures its own product, so a tap opens that product's detail page and ignores the
            // position argument.
            final ArrayList<OrderProduct> products = result.products;
            if (products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    final OrderProduct product = products.get(i);
                    final OrderDetailProductView productView = new OrderDetailProductView(this);
                    productView.setData(product, i);
                    productView.setOnProductClickListener(new OrderDetailProductView.OnProductClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            ProductDetailAct.startProductDetail(OrderDetailAct.this, product.product_id, FoundListAdapterBean.TYPE_PRODUCT);
                        }
                    });
                    mLayoutProduct.addView(productView);
                }
            }
        }

    }

    /**
     * Statuses 0, 99 and 100 hide both action buttons, and status 1 shows both. Any other status
     * leaves the buttons as the layout declared them.
     */
    private void setStatus(int order_status) {
        switch (order_status) {
            case 0:
            case 100:
            case 99:
                mBtnCancel.setVisibility(View.GONE);
                mBtnPay.setVisibility(View.GONE);
                break;
            case 1:
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnPay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private OrderDetailRes mResult;

    /**
     * Cancel only proceeds after the user confirms in CheckDialog. Pay hands the order number and
     * total to SelectPayAct and then closes this screen. If the detail has not loaded yet, pay
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_detail_cancel:
                final CheckDialog dialog = new CheckDialog(this, R.style.check_dialog);
                dialog.showDialog(GMICApp.getStringById(R.string.shop_order_dialog_tips));
                dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                    @Override
                    public void onChecked(boolean isOk) {
                        dialog.dismiss();
                        if (isOk) {
                            cancelOrder();
                        }
                    }
                });
                break;
            case R.id.btn_order_detail_pay:
                if (mResult != null) {
                    SelectPayAct.requestPay(this, mResult.order_no, mResult.total_amount);
                    finish();
                }
                break;
        }
    }

    /**
     * The waiting dialog is shown first, so each early-exit branch must release it. The login and
     * mResult checks are repeated here because the session or the data may be missing when the
     * user confirms.
     */
    private void cancelOrder() {
        showWaitDlg();
        CancelOrderPost post = new CancelOrderPost();
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.no_login));
        } else if (mResult == null) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.data_error));
        } else {

            post.user_id = UserMng.getInstance().getLoginUserId();
            post.access_token = UserMng.getInstance().getToken();
            post.order_no = mResult.order_no;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CANCEL_ORDER"), StandardResp.class, post, null, new ReqCallBack<StandardResp>() {
                @Override
                public void onSuccess(StandardResp data) {
                    // On success, both buttons are hidden so the order cannot be cancelled or paid
                    // again from this screen, and the refresh broadcast is sent. A non-OK status
                    // only shows a failure toast.
                    if (data.status_code == GMICResponse.CODE_OK) {
                        ToastUtil.showToast(getString(R.string.operate_success));
                        mBtnCancel.setVisibility(View.GONE);
                        mBtnPay.setVisibility(View.GONE);
                        mLbm.sendBroadcast(new Intent("com.order.refresh"));
                    } else {
                        ToastUtil.showToast(getString(R.string.operate_fail));
                    }
                    releaseWaitDlg();
                }

                @Override
                public void onFailure(int code, String msg) {
                    releaseWaitDlg();
                }
            });
        }

    }
}
