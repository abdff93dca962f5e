/*
 * Shows the user's total points. After the login check, one request fetches the order list, and
 * the credits of orders whose status is STATUS_PAY_YET are added into the text view. Without a
 * login user the screen toasts and closes before any request is made. A non-OK status, a null
 * result or a network failure shows the data-error toast instead, and both callbacks release the
 * wait dialog.
 */
package com.zenvatia.main.found.shop.me.view;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.shop.GetOrderListResp;
import com.zenvatia.sdk.bean.shop.OrderListRes;
import com.zenvatia.sdk.bean.shop.post.GetOrderListPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;

/**
 * 我的积分: the points the user's paid orders brought (each order's credits).
 */
public class MyIntegralAct extends GMICBaseAct {

    private TextView mTvValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_integral);
        initTitle(R.string.shop_me_my_integral);
        mTvValue = (TextView) findViewById(R.id.tv_integral_value);
        // Checked before initData because the request needs the user id and token.
        if (UserMng.getInstance().getLoginUser() == null) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        } else {
            initData();
        }
    }

    private void initData() {
        showWaitDlg();
        GetOrderListPost post = new GetOrderListPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.start = 0;
        // A single large page, so the total covers every order this one answer returns without
        // paging.
        post.count = 10000;
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_ORDER_LIST"), GetOrderListResp.class, post, null, new ReqCallBack<GetOrderListResp>() {
            @Override
            public void onSuccess(GetOrderListResp data) {
                releaseWaitDlg();
                if (data.status_code == GMICResponse.CODE_OK && data.result != null) {
                    // A long total. Example: orders of 300 (paid), 200 (paid) and 500 (any other
                    // status) show 500.
                    long credits = 0;
                    for (OrderListRes order : data.result) {
                        // Null entries in the result are skipped.
                        if (order != null && order.order_status == OrderListRes.STATUS_PAY_YET) {
                            credits += order.credits;
                        }
                    }
                    mTvValue.setText(String.valueOf(credits));
                } else {
                    ToastUtil.showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                releaseWaitDlg();
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }
}
