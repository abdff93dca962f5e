/*
 * Shows exhibitor logo tiles for one conference-material category and opens an exhibitor's website
 * in WebViewActivity when its tile is tapped. startAct passes the title and category as Intent
 * extras. onCreate reads them, builds the list in initView, then getProceedings fetches the
 * exhibitors and hands data.ExhibitorList to ProceedingsAdapter. onGMItemClick reads items back
 * from that same adapter, so taps only lead anywhere once the fetch has filled it.
 */
package com.zenvatia.main.found.proceedings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.Exhibition;
import com.zenvatia.main.exhibition.data.ExhibitionInfo;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现-会议资料
 */
public class ProceedingsAct extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener {

    /**
     * Intent extra keys that startAct writes and onCreate reads.
     */
    public final static String KEY_TITLE = "title";
    public final static String KEY_TYPE = "type";

    private GMRecyclerView mList;
    private ProceedingsAdapter mAdapter;
    private String mType = "";

    /**
     * Nothing is started when type is null or empty, so this screen only opens with a category to
     * query.
     */
    public static void startAct(Context context, String title, String type) {
        if (!TextUtils.isEmpty(type)) {
            Intent intent = new Intent();
            intent.putExtra(KEY_TYPE, type);
            intent.putExtra(KEY_TITLE, title);
            intent.setClass(context, ProceedingsAct.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_proceedings);
        Intent intent = getIntent();
        String title = "";
        if (null != intent) {
            mType = intent.getStringExtra(KEY_TYPE);
            title = intent.getStringExtra(KEY_TITLE);
        }
        // initView must run before getProceedings, because the request callback writes into
        // mAdapter, which initView creates.
        initTitle(title);
        initView();
        getProceedings();
    }

    private void initView() {
        mList = (GMRecyclerView) findViewById(R.id.lst_view_pro);
        mAdapter = new ProceedingsAdapter(this);
        mAdapter.setOnGMItemClick(this);
        // The adapter's SPAN_COUNT is passed in, so the layout uses the same count the adapter
        // divides the screen by when sizing each tile.
        mList.setLayoutMode(2,
                mAdapter.SPAN_COUNT);
        mList.setRefreshEnabled(false);
        mList.setLoadingEnabled(false);
        mList.setAdapter(mAdapter);
    }

    private void getProceedings() {
        showWaitDlg();
        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String.valueOf(GlobalConst.DATA_GMIC_ID));
        // The category is lower-cased before the comparison, so "Partner" or "PARTNER" sends
        // typeId "4", while any other value, such as "sponsor", sends "3".
        param.put("typeId", "partner".equals(mType.toLowerCase()) ? "4" : "3");
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_EXHIBITION"), param, false, Exhibition.class,
                new ReqCallBack<Exhibition>() {

                    @Override
                    public void onSuccess(Exhibition data) {
                        if (data != null) {
                            mAdapter.setData(data.ExhibitorList);
                            releaseWaitDlg();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        releaseWaitDlg();
                    }
                });
    }

    @Override
    public void onGMItemClick(int position) {
        if (null == mAdapter) {
            return;
        }
        ExhibitionInfo proceedingsInfo = mAdapter.getItem(position);
        if (null == proceedingsInfo) {
            return;
        }
        // Items without a website are ignored, so tapping them does nothing.
        if (TextUtils.isEmpty(proceedingsInfo.WebSite)) {
            return;
        }
        // The web screen gets the website under "url_web" and the exhibitor name from getExName as
        // its title.
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("url_web", proceedingsInfo.WebSite);
        intent.putExtra("title", proceedingsInfo.getExName());
        startActivity(intent);
    }

}
