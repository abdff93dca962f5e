/*
 * Shows a web page whose URL and title come in the launching intent under KEY_URL and KEY_TITLE.
 * An empty URL shows an error toast and closes the activity. Otherwise the title bar is set, the
 * WebView is configured and the page loads behind a wait dialog, which the chrome client closes
 * once loading passes 78 percent. The back key steps through the WebView's history before falling
 * back to the base handling.
 */
package com.zenvatia.sdk.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.utils.ToastUtil;

public class WebViewActivity extends GMICBaseAct {
	public static final String KEY_URL = "url_web";
	public static final String KEY_TITLE = "title";
	private WebView mWebContent;
	private String title = "";
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		Intent intent = getIntent();
		if(intent != null){
			url = intent.getStringExtra(KEY_URL);
			title = intent.getStringExtra(KEY_TITLE);
		}
		// The return in each branch ends onCreate, and finish in the error branch keeps initView
		// from running without a URL.
		if(TextUtils.isEmpty(url)){
			ToastUtil.showToast(getString(R.string.data_error));
			finish();
			return;
		}else{
			initTitle(title);
			initView();
			return;
		}
	}

	private void initView(){
		showWaitDlg();
		mWebContent = (WebView) findViewById(R.id.web_content);
		WebSettings webSettings = mWebContent.getSettings();
		//设置webview支持javascript
		webSettings.setJavaScriptEnabled(true);
		//启用DOM存储
		webSettings.setDomStorageEnabled(true);
		//设置wideViewport属性
		webSettings.setUseWideViewPort(true);
		//设置加载的页面自适应手机屏幕
		webSettings.setLoadWithOverviewMode(true);
		//允许javascript自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		//设置可以访问文件
		webSettings.setAllowFileAccess(true);
		//设置内置的缩放控件。若为false，则该WebView不可缩放
		webSettings.setBuiltInZoomControls(true);
		//设置可以支持缩放
		webSettings.setSupportZoom(true);
		//设置webview可以获取到GPS坐标
		webSettings.setGeolocationEnabled(true);

		// The chrome client is attached after loadUrl, and each progress report above 78 calls
		// releaseWaitDlg, not just the first.
		mWebContent.loadUrl(url);
		mWebContent.setWebChromeClient(new WebChromeClient());
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress > 78) {
				releaseWaitDlg();
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(WebViewActivity.this)
					.setMessage(getString(R.string.web_location_ask, origin))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back moves through the page history while there is any; otherwise the base class handles
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebContent.canGoBack()) {
			mWebContent.goBack();
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
