/*
 * Fragment that lists one company's news. When its view is created, it sets up a recycler list
 * with refresh and load-more turned off, requests the news for the stored company id and fills the
 * adapter. Tapping a row opens the news detail screen with that item's id. setExID must be called
 * before the view is created, because getData reads exId only once, from onCreateView.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.adapter.ExNewsAdapter;
import com.zenvatia.main.exhibition.data.ExhibitionNews;
import com.zenvatia.main.exhibition.data.ExhibitionNewsInfo;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class ExhiNewsFgt extends GMICBaseFgt implements GMICAdapter.OnGMItemClickListener {

    private ExNewsAdapter mAdapter;
    private View mLoading;
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fgt_exhi_news, container, false);
        initView();
        getData();
        return mContentView;
    }

    private void initView() {
        mLoading = mContentView.findViewById(R.id.view_loading);
        GMRecyclerView mRecyclerView = (GMRecyclerView) mContentView.findViewById(R.id.lst_view);
        mAdapter = new ExNewsAdapter(getContext());
        mRecyclerView.setLayoutMode(1, -1);
        mRecyclerView.setRefreshEnabled(false);
        mRecyclerView.setLoadingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnGMItemClick(this);
    }

    /**
     * Stays -1 if setExID is never called, and -1 is then sent as the company id.
     */
    private long exId = -1;
    public void setExID(long id){
        exId = id;
    }
    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("Companyid", String.valueOf(exId));
        // Asks for page 1 with a page size of 10000, so the list comes back in a single page.
        param.put("pageindex", String.valueOf(1));
        param.put("pagesize", String.valueOf(10000));

        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_EXHIBITION_NEWS_LIST"), param, false, ExhibitionNews.class,new ReqCallBack<ExhibitionNews>() {
            @Override
            public void onSuccess(ExhibitionNews data) {
                // The loading view is hidden on both success and failure, and a null response
                // leaves the list unchanged.
                hiddenLoading();
                if (data != null) {
                    mAdapter.setData(data.NewsList);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure does nothing beyond hiding the loading view.
                hiddenLoading();
            }

        });
    }

    private void hiddenLoading() {
        if(mLoading!=null){
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGMItemClick(int position) {
        if (mAdapter != null) {
            // When the adapter returns null for this position, nothing is opened.
            ExhibitionNewsInfo info = mAdapter.getItem(position);
            if (info != null) {
                Intent intent = new Intent(getContext(), ExhibitionNewsDetailAct.class);
                intent.putExtra("ex_news_id", info.NewsId);
                getContext().startActivity(intent);
            }
        }
    }}
