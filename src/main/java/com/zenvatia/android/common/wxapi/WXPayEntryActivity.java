/*
 * Handles pay responses delivered through IWXAPI and reports the outcome. Only responses of type 5
 * are handled, branching on errCode and on GlobalConst.sCurrentPayType. For pay type 100, it shows
 * a toast, resets the type to 0 and finishes. For other types, it sends a "com.pay.callback" local
 * broadcast whose PAYMENT_RESULT extra gives the outcome. A success reported by the client is
 * first checked with the server's CHECK_PAYMENT request. The wait dialog shown in onNewIntent is
 * released before finishing on those paths.
 */
package com.zenvatia.android.common.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvatia.android.common.R;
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
import com.zenvatia.sdk.view.LoadingDialogNormal;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

	/**
	 * Passed to createWXAPI to identify the app to the SDK.
	 */
	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    
    private IWXAPI api;
    private LocalBroadcastManager mLbm;
    private LoadingDialogNormal mDlgWait;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay);
		mLbm = LocalBroadcastManager.getInstance(this);

    	// handleIntent parses the launching intent and calls back this activity's onReq or onResp.
    	api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent.
		setIntent(intent);
        api.handleIntent(intent, this);

        // The dialog is shown only on a new intent, not in onCreate, so releaseWaitDlg checks for
        // null.
        showWaitDlg(getString(R.string.data_loading),false);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response type
		if (resp.getType() == 5) {
			
			if(resp.errCode == 0){//正确返回
				
				if(GlobalConst.sCurrentPayType == 100){
                    GlobalConst.sCurrentPayType = 0;
					ToastUtil.showToast(getString(R.string.operate_success));
					// Success for this type also sends the "com.zenvatia_count" local broadcast.
					count();
					WXPayEntryActivity.this.finish();
				}else{
					// For other pay types, client success is not final; getPayment asks the server
					// to confirm the order.
					getPayment();
				}
			}else if (resp.errCode == -1) { //支付失败
				if(GlobalConst.sCurrentPayType == 100){
                    GlobalConst.sCurrentPayType = 0;
                    ToastUtil.showToast(this.getString(R.string.data_error));
					WXPayEntryActivity.this.finish();
				}else{
					// Code 2 marks a failed payment. Code 3, below, marks a cancellation.
					sendPayResultBrocast(2);
                    ToastUtil.showToast(resp.errStr);
                    releaseWaitDlg();
                    WXPayEntryActivity.this.finish();
				}
			}else if (resp.errCode == -2) { //代表用户操作，取消支付
				if(GlobalConst.sCurrentPayType == 100){
                    GlobalConst.sCurrentPayType = 0;
					ToastUtil.showToast(this.getString(R.string.txt_cancel));
					WXPayEntryActivity.this.finish();
				}else{
					sendPayResultBrocast(3);
                    releaseWaitDlg();
                    WXPayEntryActivity.this.finish();
				}
			}
		}
	}
	
	private void count(){
        if(mLbm != null){
            mLbm.sendBroadcast(new Intent("com.zenvatia_count"));
        }
	}
	
	/**
	 * Receivers read PAYMENT_RESULT: 0 means confirmed, 1 means not confirmed or the check failed,
	 * 2 means failed, and 3 means cancelled. mLbm is set in onCreate, before any response can
	 * arrive.
	 */
	private void sendPayResultBrocast(int code) {

		Intent intent = new Intent("com.pay.callback");
		intent.putExtra("PAYMENT_RESULT", code);
		mLbm.sendBroadcast(intent);
	}

    /**
     * Each early exit reports code 2: when no user is logged in, or when GlobalConst.ORDER_NO is
     * empty. Otherwise the user id, token and order number are posted to the CHECK_PAYMENT URL.
     */
    private void getPayment(){
        UserInfo userInfo = UserMng.getInstance().getLoginUser();
        if(userInfo==null){
            ToastUtil.showToast(this.getString(R.string.no_login));
            sendPayResultBrocast(2);
            releaseWaitDlg();
            WXPayEntryActivity.this.finish();
            return;
        }

        CheckPaymentStatePost post = new CheckPaymentStatePost();
        post.user_id = userInfo.UserId;
        post.access_token = UserMng.getInstance().getToken();

        if(TextUtils.isEmpty(GlobalConst.ORDER_NO))
        {
            sendPayResultBrocast(2);
            releaseWaitDlg();
            WXPayEntryActivity.this.finish();
            return;
        }

        post.order_no = GlobalConst.ORDER_NO;

        String url = UrlMng.getUrlByName("CHECK_PAYMENT");
        BaseRequest.getInstance().doPost(url, CheckPaymentResp.class, post, null, new ReqCallBack<CheckPaymentResp>()
        {
            @Override
            public void onSuccess(CheckPaymentResp resp)
            {
                // With an OK status, result true reports code 0 and false reports code 1.
                if(resp != null && resp.status_code == GMICResponse.CODE_OK)
                {
                    if(resp.result)
                    {
                        sendPayResultBrocast(0);
                        releaseWaitDlg();
                        WXPayEntryActivity.this.finish();
                    }
                    else
                    {
                        sendPayResultBrocast(1);
                        releaseWaitDlg();
                        WXPayEntryActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg)
            {
                // A failed request is reported as not confirmed (1) rather than as failed (2).
                sendPayResultBrocast(1);
                releaseWaitDlg();
                WXPayEntryActivity.this.finish();
            }
        });
    }

    /**
     * 显示等待对话框
     * @param cancelable true 点击非对话框的其他地方，可以点击取消关闭对话框
     */
    public void showWaitDlg(String strMsg, boolean cancelable)
    {
        // The dialog is created lazily and reused until releaseWaitDlg clears it; the next show
        // then builds a new one.
        if(mDlgWait == null)
        {
            mDlgWait = new LoadingDialogNormal(this, R.style.loading_dialog);
        }
        mDlgWait.showDialog(strMsg, cancelable);
    }

    public void releaseWaitDlg()
    {
        if(mDlgWait != null)
        {
            mDlgWait.dismiss();
            mDlgWait = null;
        }
    }
}
