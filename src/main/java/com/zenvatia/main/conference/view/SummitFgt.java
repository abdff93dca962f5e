/*
 * On creation it draws whatever summit list the cache file holds, then always asks the server. A
 * successful answer that has a summit list overwrites the cache and redraws. isGetting marks a
 * request in flight, so the refreshes triggered on resume do not start a second one.
 * Pull-to-refresh calls getData without checking it. isFirst skips the first onResume, which
 * follows onCreateView's own request, so later resumes and refreshSummit fetch only while the list
 * is still empty.
 */
package com.zenvatia.main.conference.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.conference.adapter.ConferenceAdapter;
import com.zenvatia.main.conference.data.Summit;
import com.zenvatia.main.conference.data.Summits;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 峰会列表: the summits of the chosen station, shown from the cache first and then from the server.
 */
public class SummitFgt extends GMICBaseFgt implements GMICAdapter.OnGMItemClickListener, GMRecyclerView.LoadingListener {

    private View mContentView;
    private GMRecyclerView mRecyclerView;
    private ConferenceAdapter mAdapter;
    private View mLoading;
    /**
     * True from getData until either callback runs; only refreshIfNeed reads it.
     */
    private boolean isGetting = false;
    /**
     * Cleared by the first onResume, so the skip happens once per fragment instance.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fgt_summit, container, false);
        initView();
        initData();
        return mContentView;
    }

    private void initView() {
        mLoading = mContentView.findViewById(R.id.view_loading);

        mAdapter = new ConferenceAdapter(getContext());

        mRecyclerView = (GMRecyclerView) mContentView.findViewById(R.id.lst_view);
        mRecyclerView.setLayoutMode(1, -1);
        mRecyclerView.setRefreshEnabled(true);
        // Pull-to-refresh is on and load-more is off, which is why onLoadMore is empty.
        mRecyclerView.setLoadingEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnGMItemClick(this);
    }

    private void initData() {
        // The cache holds the Gson form of the last server answer that had a summit list; getData
        // writes it.
        String cacheData = FileUtil.readCacheFile(GlobalConst.AGENDA_DATA_GMIC);
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                Summits data = JsonUtil.getGson().fromJson(cacheData, Summits.class);
                if (data != null && data.getResult().summits != null) {
                    showList(data);
                }
            } catch (Exception ex) {
                MLog.e("SummitFgt fromJson error msg = " + ex.getMessage());
            }
        }

        // Runs whether or not the cache drew anything.
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume comes right after onCreateView has already started a request, so it is
        // skipped.
        if (isFirst) {
            isFirst = false;
        } else {
            refreshIfNeed();
        }
    }

    public void refreshSummit() {
        refreshIfNeed();
    }

    private void refreshIfNeed() {
        // Fetches only when nothing is shown and no request is running; a filled list is never
        // reloaded this way.
        if (!isGetting && mAdapter != null && mAdapter.getItemCount() == 0) {
            getData();
        }
    }

    private void getData() {
        isGetting = true;
        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String.valueOf(GlobalConst.DATA_GMIC_ID));

        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_AGENDA_LIST"), param,
                false, Summits.class, new ReqCallBack<Summits>() {
                    @Override
                    public void onSuccess(Summits data) {
                        isGetting = false;
                        if (data != null && data.getResult().summits != null) {
                            // Written before showing, so the next start draws this answer at once;
                            // an answer without a summit list keeps the old cache and the old
                            // rows.
                            FileUtil.writeCacheFile(JsonUtil.getGson().toJson(data), GlobalConst.AGENDA_DATA_GMIC);
                            showList(data);
                        }
                        // Runs on every success, so the loading overlay and pull state end even
                        // when the answer had no list.
                        hiddenLoading();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        isGetting = false;
                        // On failure, whatever the cache drew stays on screen.
                        hiddenLoading();
                    }
                });
    }

    private void showList(Summits data) {
        // The views exist only after onCreateView.
        if (mRecyclerView != null && mAdapter != null) {
            mAdapter.setData(data.getResult().summits);
            hiddenLoading();
        }
    }

    private void hiddenLoading() {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
        }
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGMItemClick(int position) {
        Summit summit = null;
        if (mAdapter != null) {
            summit = mAdapter.getItem(position);
        }

        // Stays null if the adapter is missing or gives no item for this position.
        if (summit != null) {
            SummitDetailAct.startSummitDetail(getContext(), summit);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh skips the isGetting check, so it can start a request while another is
        // running.
        getData();
    }

    @Override
    public void onLoadMore() {
    }
}
