/*
 * Lets the user pay for one order through WeChat Pay and reacts to the result. requestPay passes
 * an order number and a price. onCreate registers a local broadcast receiver and the WeChat API
 * client, then shows the total and wires the pay button. Pressing the button posts
 * GET_WX_PAY_PARAMS and turns the reply into a PayReq sent to the WeChat client. A later
 * ACTION_PAY_CALL_BACK broadcast carrying PAYMENT_RESULT decides whether to open the result screen
 * and close this one. Leaving by the back key or the back icon first asks for confirmation, then
 * opens MyOrderAct.
 */
package com.zenvatia.main.found.shop.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.me.view.MyOrderAct;
import com.zenvatia.main.found.shop.pay.view.PaymentResultAct;
import com.zenvatia.main.found.shop.pay.widgets.SelectPayView;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.GetWxPayParamsBean;
import com.zenvatia.sdk.bean.shop.GetWxPayParamsRes;
import com.zenvatia.sdk.bean.shop.post.GetWxPayParamsPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 选择支付界面
 */
public class SelectPayAct extends GMICBaseAct {

    private static final String NAME_NO = "NAME_NO";
    private static final String NAME_PRICE = "NAME_PRICE";

    /**
     * Currency prefix concatenated with the raw double, so a price of 10 shows as ￥10.0 and 25.5
     * as ￥25.5.
     */
    private static final String sPriceTop = "￥";

    private double mTotalPrice;

    private String mOrderNo;

    /**
     * The receiver listens only for this action; the sender must use LocalBroadcastManager with
     * this exact string, since a system-wide broadcast is not delivered to a local receiver.
     */
    public static final String ACTION_PAY_CALL_BACK = "com.pay.callback";// 支付结果通知的广播
    public static final String PAYMENT_RESULT = "PAYMENT_RESULT";//支付结果

    /**
     * Values read from the PAYMENT_RESULT extra; the first three also equal the codes handed to
     * PaymentResultAct.processPayResult.
     */
    public static final int PAY_SUCCESS = 0;//支付成功
    public static final int PAY_FAILED = 1;//支付失败
    public static final int PAY_ERROR = 2;//支付异常
    public static final int PAY_DEINY = 3;//支付取消

    private LocalBroadcastManager mLbm;//广播管理器

    public static void requestPay(Activity activity, String order_no, double price) {
        if (null != activity) {
            Intent intent = new Intent(activity, SelectPayAct.class);
            intent.putExtra(NAME_NO, order_no);
            intent.putExtra(NAME_PRICE, price);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_pay);
        mLbm = LocalBroadcastManager.getInstance(this);
        // Registered at the start so a result can arrive at any time while this screen is alive;
        // it is unregistered in onDestroy.
        mLbm.registerReceiver(mReceiver, new IntentFilter(ACTION_PAY_CALL_BACK));
        // wxApi must be set here, before the pay button can be pressed, because WXPay's callback
        // calls sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APPID);
        wxApi.registerApp(WX_APPID);
        Intent intent = getIntent();
        if (null != intent) {
            mOrderNo = intent.getStringExtra(NAME_NO);
            // A missing price extra reads as 0 and a missing order number as null.
            mTotalPrice = intent.getDoubleExtra(NAME_PRICE, 0);
        } else {
            finish();
        }
        initView();
        initMyTitle();
    }

    private void initView() {
        Button btnPay = findViewById(R.id.btn_select_pay_pay1);
        TextView tvTotal = findViewById(R.id.tv_select_pay_total);
        SelectPayView spvWx = findViewById(R.id.spv_select_pay_wx);
        spvWx.setImg(R.drawable.ic_select_pay_wx);
        // Only one payment option exists, so it is shown already selected.
        spvWx.setSelect(true);
        spvWx.setText(R.string.shop_select_buy_wx);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPay();
            }
        });
        tvTotal.setText(sPriceTop + mTotalPrice);
    }

    private void initMyTitle() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation as onBackPressed: confirming opens MyOrderAct and closes this
                // screen, while declining only dismisses the dialog.
                final CheckDialog dialog = new CheckDialog(SelectPayAct.this, R.style.check_dialog);
                dialog.showDialog(GMICApp.getStringById(R.string.shop_pay_dialog_remove));
                dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                    @Override
                    public void onChecked(boolean isOk) {
                        dialog.dismiss();
                        if (isOk) {
                            startActivity(new Intent(SelectPayAct.this, MyOrderAct.class));
                            finish();
                        }
                    }
                });
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.shop_select_buy_pay_title));
    }

    //微信支付
    private IWXAPI wxApi;

    private String WX_APPID = "YOUR_WX_APP_ID";

    /**
     * 微信支付
     */
    private void WXPay() {
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (null == loginUser) {
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            GetWxPayParamsPost post = new GetWxPayParamsPost();
            post.user_id = loginUser.UserId;
            post.access_token = UserMng.getInstance().getToken();
            post.order_no = mOrderNo;
            // Also copied into the static GlobalConst.ORDER_NO before the request is sent, where
            // it outlives this activity.
            GlobalConst.ORDER_NO = mOrderNo;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_WX_PAY_PARAMS"),
                    GetWxPayParamsBean.class,
                    post, null, new ReqCallBack<GetWxPayParamsBean>() {
                        @Override
                        public void onSuccess(GetWxPayParamsBean data) {
                            // A non-OK status produces no message and no payment request; only a
                            // null result with an OK status shows the data error toast.
                            if (data.status_code == GMICResponse.CODE_OK) {
                                if (null == data.result) {
                                    ToastUtil.showToast(getString(R.string.data_error));
                                } else {
                                    GetWxPayParamsRes result = data.result;
                                    try {
                                        // Each PayReq field is copied unchanged from the server
                                        // reply, signature included; any exception here is only
                                        // logged, so the user sees nothing.
                                        PayReq req = new PayReq();
                                        req.appId = result.appid;
                                        req.partnerId = result.partnerid;
                                        req.prepayId = result.prepayid;
                                        req.nonceStr = result.noncestr;
                                        req.timeStamp = result.timestamp;
                                        req.packageValue = result.wx_package;
                                        req.sign = result.sign;
                                        req.extData = "app data";
                                        wxApi.sendReq(req);
                                    } catch (Exception e) {
                                        Log.e("PAY_GET", "异常：" + e.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Shows the message supplied with the failure rather than a fixed
                            // string.
                            ToastUtil.showToast(msg);
                        }
                    });
        }
    }

    //接收支付结果状态
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // 获取支付结果
                int result = intent.getIntExtra(PAYMENT_RESULT, -1);
                // A missing extra reads as -1 and, like any unknown value, matches no case.
                // Success, failure and error open the result screen and close this one; a cancel
                // leaves the screen open so the user can press pay again.
                switch (result) {
                    case PAY_SUCCESS://支付成功
                        PaymentResultAct.processPayResult(SelectPayAct.this, 0);
                        finish();
                        break;
                    case PAY_FAILED://支付失败
                        PaymentResultAct.processPayResult(SelectPayAct.this, 1);
                        finish();
                        break;
                    case PAY_ERROR://支付错误
                        PaymentResultAct.processPayResult(SelectPayAct.this, 2);
                        finish();
                        break;
                    case PAY_DEINY://支付取消
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because mLbm is set only in onCreate.
        if (null != mLbm)
            mLbm.unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        final CheckDialog dialog = new CheckDialog(this, R.style.check_dialog);
        dialog.showDialog(GMICApp.getStringById(R.string.shop_pay_dialog_remove));
        dialog.setOnChecked(new CheckDialog.OnCheckListener() {
            @Override
            public void onChecked(boolean isOk) {
                dialog.dismiss();
                if (isOk) {
                    startActivity(new Intent(SelectPayAct.this, MyOrderAct.class));
                    finish();
                }
            }
        });
    }
}
