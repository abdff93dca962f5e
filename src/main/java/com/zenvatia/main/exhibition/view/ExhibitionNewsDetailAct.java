/*
 * Shows the full HTML body of one exhibition news item. onCreate reads the news id from the
 * intent; if the id is negative, it shows an error toast and finishes. Otherwise getData sends a
 * GET request. On success the first entry of the returned list is stored and rendered in a
 * WebView. An empty result or a failed request shows the same error toast and closes the screen.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.ExhibitionNews;
import com.zenvatia.main.exhibition.data.ExhibitionNewsInfo;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ExhibitionNewsDetailAct extends GMICBaseAct {

    // 展会新闻 ID
    public static final String KEY_EXHBITION_NEWS_ID = "ex_news_id";

    /**
     * -1 marks "no id". It stays -1 when the intent or the extra is missing, and onCreate rejects
     * any negative value.
     */
    private long exhNewsId = -1;
    private ExhibitionNewsInfo mExhiNewsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exhibition_news_detail);
        initTitle(R.string.exhibition_news);

        Intent intent = getIntent();
        if(intent != null){
            exhNewsId = intent.getLongExtra(KEY_EXHBITION_NEWS_ID, exhNewsId);
        }

        if(exhNewsId < 0){
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        }else{
            getData();
        }
    }

    // 获取数据
    private void getData() {
        // The wait dialog opened here is released at the start of both callbacks, before the
        // screen renders or finishes.
        showWaitDlg();
        Map<String, String> param = new HashMap<>();
        // The id is sent as the NewsId request parameter, written as decimal text.
        param.put("NewsId", String.valueOf(exhNewsId));
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_EXHIBITION_NEWS_DETAIL"), param, false, ExhibitionNews.class, new ReqCallBack<ExhibitionNews>() {
            @Override
            public void onSuccess(ExhibitionNews data) {
                releaseWaitDlg();
                if(data != null && data.NewsList != null && data.NewsList.size() != 0){
                    // Only the first entry of NewsList is used. initView reads mExhiNewsInfo, so
                    // it must be called only after this assignment.
                    mExhiNewsInfo = data.NewsList.get(0);
                    initView();
                }else{
                    // error
                    ToastUtil.showToast(getString(R.string.data_error));
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                releaseWaitDlg();

                // error
                ToastUtil.showToast(getString(R.string.data_error));
                finish();
            }
        });

    }

    private void initView(){
        WebView webContent = (WebView) findViewById(R.id.web_content);
        // The body is loaded as UTF-8 HTML with about:blank as its base URL. Any relative URLs in
        // the content therefore resolve against about:blank, not a server address.
        webContent.loadDataWithBaseURL("about:blank", mExhiNewsInfo.getContent(), "text/html", "utf-8", null);
    }
}
