/*
 * Shows a grid of exhibitor logos grouped under text headers, for one type passed in the launching
 * intent. startAct puts the type and title into the intent, and onCreate reads them, builds the
 * grid and requests the list. The request callback hands the list to a background thread in
 * dealList, which inserts the header rows. showData then posts the finished list back to the UI
 * thread, where the adapter gets it and the wait dialog is released. Tapping an exhibitor that has
 * a website opens it in WebViewActivity.
 */
package com.zenvatia.main.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展会信息-媒体类
 */
public class MediaAct extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener {

    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";

    private String mType;
    private MediaAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Nothing is launched when type is empty, so any screen started here has a non-empty type
     * extra.
     */
    public static void startAct(Context context, String title, String type) {
        if(!TextUtils.isEmpty(type)) {
            Intent intent = new Intent();
            intent.putExtra(KEY_TYPE, type);
            intent.putExtra(KEY_TITLE, title);
            intent.setClass(context, MediaAct.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media);
        String title = "";
        Intent intent = getIntent();
        if(null != intent) {
            mType = intent.getStringExtra(KEY_TYPE);
            title = intent.getStringExtra(KEY_TITLE);
        }

        initTitle(title);
        initView();

        // Runs after initView so that showData finds the adapter and view it checks for.
        getProceedings();
    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.lst_view_media);

        // The grid has SPAN_COUNT columns; once attached, MediaAdapter makes header rows span all
        // of them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,MediaAdapter.SPAN_COUNT);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new MediaAdapter(this);
        mAdapter.setOnGMItemClick(this);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void getProceedings() {
        showWaitDlg();

        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String .valueOf(GlobalConst.DATA_GMIC_ID));
        // A type of partner, in any letter case, requests typeId 4; every other type requests 3.
        String typeId = "partner".equals(mType.toLowerCase()) ? "4" : "3";
        param.put("typeId", typeId);

        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_EXHIBITION"),
                param,false, Exhibition.class, new ReqCallBack<Exhibition>() {

                    @Override
                    public void onSuccess(final Exhibition data) {
                        if(null != data) {
                            // The list is built off the UI thread; dealList hands the result back
                            // through showData.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    dealList(null != data.ExhibitorList ? data.ExhibitorList : new ArrayList<ExhibitionInfo>());
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // On failure only the wait dialog is closed; no data reaches the adapter.
                        releaseWaitDlg();
                    }
                });

    }

    /**
     * Walks the exhibitors in their received order and skips null entries. It inserts a
     * TYPE_LETTER header before an item whose AttendType differs from the previous item's, is
     * non-empty and has not had a header yet. For AttendType values A, A, B, A the result is
     * header A, item, item, header B, item, item. The last A gets no second header, so items
     * appear under their own group only when the server sends them grouped.
     */
    private void dealList(List<ExhibitionInfo> exhibitorList) {
        String tmpLetter = "";
        ArrayList<ExhibitionInfo> lists = new ArrayList<>();

        ArrayList<String> letters = new ArrayList<>();
        for (ExhibitionInfo exhibitionInfo : exhibitorList) {
            if(null != exhibitionInfo) {
                //添加字母
                if(TextUtils.isEmpty(tmpLetter) ||
                        !TextUtils.equals(tmpLetter, exhibitionInfo.AttendType)) {
                    ExhibitionInfo headerInfo = new ExhibitionInfo();
                    headerInfo.type = MediaAdapter.TYPE_LETTER;
                    // Header rows get Id -1 and carry only the group text in letter.
                    headerInfo.Id = -1L;
                    headerInfo.letter = exhibitionInfo.AttendType;
                    if(!letters.contains(exhibitionInfo.AttendType) &&
                            !TextUtils.isEmpty(exhibitionInfo.AttendType)) {
                        lists.add(headerInfo);
                        letters.add(exhibitionInfo.AttendType);
                    }
                }
                // Updated after every item, so the next comparison is always against the item just
                // before it.
                tmpLetter = exhibitionInfo.AttendType;
                exhibitionInfo.type = MediaAdapter.TYPE_EXHIBITION;

                lists.add(exhibitionInfo);
            }
        }

        showData(lists);
    }

    private void showData(final ArrayList<ExhibitionInfo> lists) {
        try {
            // Posts to the UI thread, since dealList calls this from a background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null != mRecyclerView && null != mAdapter) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mAdapter.setData(lists);
                        // The wait dialog is released only once the adapter has the new list.
                        releaseWaitDlg();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGMItemClick(int pos) {
        if(null != mAdapter) {
            ExhibitionInfo exhibitionInfo = mAdapter.getItem(pos);
            // Items without a WebSite do nothing when tapped; the page opens under the exhibitor's
            // name.
            if (null != exhibitionInfo && !TextUtils.isEmpty(exhibitionInfo.WebSite)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url_web", exhibitionInfo.WebSite);
                intent.putExtra("title", exhibitionInfo.getExName());
                startActivity(intent);
            }
        }
    }
}
