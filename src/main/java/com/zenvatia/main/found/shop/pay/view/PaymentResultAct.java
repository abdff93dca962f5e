/*
 * Shows the outcome of a payment as one of three panels: success, failed or waiting.
 * processPayResult starts this screen with a result code in the intent, and onCreate passes that
 * code to changeView, which shows the matching panel. For the waiting code, changeView schedules
 * one server check six seconds later, and the reply switches the screen to success or failure. The
 * buttons and back navigation lead to the shop or to the order list, and two of the buttons first
 * send a local order-refresh broadcast.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.ShopAct;
import com.zenvatia.main.found.shop.me.view.MyOrderAct;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.CheckPaymentResp;
import com.zenvatia.sdk.bean.shop.post.CheckPaymentStatePost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;

public class PaymentResultAct extends GMICBaseAct implements View.OnClickListener {

    /**
     * Result codes carried in the CODE_NAME extra. Any other value leaves the panels as the layout
     * declares them.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_RECHECK = 1;
    public static final int CODE_FAILED = 2;
    public static final String CODE_NAME = "CODE_NAME";
    private LinearLayout mLayoutSuccess;
    private LinearLayout mLayoutFailed;
    private LinearLayout mLayoutWait;
    private LocalBroadcastManager mLbm;

    /**
     * 處理支付結果
     * @param activity 当前activity
     * @param resultCode 支付结果返回值 0成功 1待确认 2失败
     */
    public static void processPayResult(Activity activity, int resultCode) {
        // A null activity is ignored and nothing is started.
        if(null == activity) return;
        Intent intent = new Intent(activity, PaymentResultAct.class);
        intent.putExtra(CODE_NAME, resultCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_result);
        mLbm = LocalBroadcastManager.getInstance(this);
        initView();
        initMyTitle();

        Intent intent = getIntent();
        if(intent != null) {
            int result;
            // -1 marks a missing extra, so without a code no panel is changed.
            result = intent.getIntExtra(CODE_NAME,-1);
            if(result != -1) {
                changeView(result);
            }
        }
    }

    /**
     * The Handler is created while the activity is constructed, so the delayed check runs on that
     * thread's looper.
     */
    Handler handler = new Handler();

    /**
     * 根据返回值改变View
     * @param result 0成功 1待确认 2失败
     */
    private void changeView(int result) {
        // Each known code shows exactly one panel and hides the other two. Codes other than 0, 1
        // and 2 do nothing.
        if (result == CODE_SUCCESS) {
            mLayoutSuccess.setVisibility(View.VISIBLE);
            mLayoutFailed.setVisibility(View.GONE);
            mLayoutWait.setVisibility(View.GONE);
        } else if(result == CODE_FAILED) {
            mLayoutFailed.setVisibility(View.VISIBLE);
            mLayoutSuccess.setVisibility(View.GONE);
            mLayoutWait.setVisibility(View.GONE);
        } else if(result == CODE_RECHECK) {
            mLayoutWait.setVisibility(View.VISIBLE);
            mLayoutFailed.setVisibility(View.GONE);
            mLayoutSuccess.setVisibility(View.GONE);
            // The check's reply can only lead to success or failed, never back to waiting. So a
            // waiting result shown by onCreate posts at most one check.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CheckResult();
                }
            }, 6*1000);
        }
    }

    /**
     * 如果还是处理中的状态要重新查询
     */
    private void CheckResult() {
        // Without a logged-in user, only a toast is shown and the waiting panel stays.
        UserInfo user = UserMng.getInstance().getLoginUser();
        if(null == user) {
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }

        CheckPaymentStatePost post = new CheckPaymentStatePost();
        post.user_id = user.UserId;
        post.access_token = UserMng.getInstance().getToken();
        // The order number comes from GlobalConst.ORDER_NO. If it is empty, no request is sent and
        // the waiting panel stays.
        if (!TextUtils.isEmpty(GlobalConst.ORDER_NO)) {
            post.order_no = GlobalConst.ORDER_NO;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CHECK_PAYMENT"),
                    CheckPaymentResp.class, post, null, new ReqCallBack<CheckPaymentResp>() {
                        @Override
                        public void onSuccess(CheckPaymentResp data) {
                            // A null reply or a status other than CODE_OK leaves the panel
                            // unchanged. Otherwise, result true shows success and false shows
                            // failed.
                            if (data != null && data.status_code == GMICResponse.CODE_OK) {
                                if (data.result) {
                                    changeView(CODE_SUCCESS);
                                } else {
                                    changeView(CODE_FAILED);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            // Any request failure is shown as a failed payment, whatever the error
                            // code.
                            changeView(CODE_FAILED);
                        }
                    });
        }
    }

    private void initView() {
        mLayoutSuccess = (LinearLayout) findViewById(R.id.layout_success);
        mLayoutFailed = (LinearLayout) findViewById(R.id.layout_failed);
        mLayoutWait = (LinearLayout) findViewById(R.id.layout_wait);
        Button successHome = (Button) findViewById(R.id.btn_result_success_home);
        successHome.setOnClickListener(this);
        Button successLook = (Button) findViewById(R.id.btn_result_success_look);
        successLook.setOnClickListener(this);
        Button failedHome = (Button) findViewById(R.id.btn_result_failed_home);
        failedHome.setOnClickListener(this);
        Button failedRepay = (Button) findViewById((R.id.btn_result_failed_repay));
        failedRepay.setOnClickListener(this);
    }

    private void initMyTitle() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes to the order list rather than the previous screen, the same
                // as system back.
                startActivity(new Intent(PaymentResultAct.this, MyOrderAct.class));
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.shop_pay_result_title));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both home buttons open the shop without finishing this activity, unlike the other two
        // buttons.
        if (id == R.id.btn_result_success_home) {
            startActivity(new Intent(this,ShopAct.class));
        } else if (id == R.id.btn_result_failed_home) {
            startActivity(new Intent(this,ShopAct.class));
        } else if (id == R.id.btn_result_success_look) {
            if(null != mLbm) {
                // The local broadcast asks listeners to refresh their orders. It is sent before
                // the order list is opened and this screen is finished.
                Intent refer = new Intent("com.order.refresh");
                mLbm.sendBroadcast(refer);
            }
            startActivity(new Intent(this, MyOrderAct.class));
            finish();
        } else if (id == R.id.btn_result_failed_repay) {
            if(null != mLbm) {
                Intent refer = new Intent("com.order.refresh");
                mLbm.sendBroadcast(refer);
            }
            startActivity(new Intent(this, MyOrderAct.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System back always goes to the order list and closes this screen, whichever panel is
        // showing.
        startActivity(new Intent(this,MyOrderAct.class));
        finish();
    }
}
