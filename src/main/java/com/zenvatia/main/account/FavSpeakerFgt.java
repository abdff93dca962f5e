/*
 * Shows the logged-in user's favorited speakers in a pull-to-refresh list. After the view is
 * inflated, getData posts a request carrying the user's id, token and favorite type "speaker". On
 * success, dealData parses each favorite's details JSON into a SpeakerDetail on a new worker
 * thread. showData then switches to the UI thread to hide the loading view and either fill or
 * clear the adapter. Tapping an item opens the speaker detail screen, and a pull-to-refresh runs
 * the same request again.
 */
package com.zenvatia.main.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.speaker.adapter.SpeakerAdapter;
import com.zenvatia.main.speaker.data.SpeakerDetail;
import com.zenvatia.main.speaker.view.SpeakerMoreDetailAct;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.bean.AddFavPost;
import com.zenvatia.sdk.bean.fav.MyFavData;
import com.zenvatia.sdk.bean.fav.MyFavResp;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 收藏的演讲者列表
 */
public class FavSpeakerFgt extends GMICBaseFgt implements GMRecyclerView.LoadingListener, GMICAdapter.OnGMItemClickListener{
    private View mRootView;
    private SpeakerAdapter mAdapter;
    private GMRecyclerView mExhiLst;
    private View mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fgt_fav_list, container, false);
        initView();
        // The loading view stays visible until the first showData call or a failed request hides it.
        getData();
        return mRootView;
    }

    private void initView() {
        mAdapter = new SpeakerAdapter(getContext());
        mExhiLst = (GMRecyclerView) mRootView.findViewById(R.id.list_fav);
        mExhiLst.setLayoutMode(1, -1);
        // Pull-to-refresh reaches onRefresh through the listener set below. Loading more is
        // switched off, which matches the empty onLoadMore.
        mExhiLst.setRefreshEnabled(true);
        mExhiLst.setLoadingEnabled(false);
        mExhiLst.setAdapter(mAdapter);
        mExhiLst.setLoadingListener(this);

        // onGMItemClick looks the item up by position in this same adapter, so the click listener
        // must be registered on it.
        mAdapter.setOnGMItemClick(this);

        mLoadingView = mRootView.findViewById(R.id.view_loading);
    }
    /**
     * 获取数据的方法
     */
    private void getData() {
        //封装了post请求的参数
        AddFavPost postData = new AddFavPost();
        // The request body holds the current user's id and token plus the type string "speaker".
        postData.user_id = UserMng.getInstance().getLoginUserId();
        postData.access_token = UserMng.getInstance().getToken();
        postData.favorite_type = "speaker";
        /**网络请求核心代码**/
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_FAV"),MyFavResp.class,postData,null, new ReqCallBack<MyFavResp>() {
            @Override
            public void onSuccess(final MyFavResp data) {
                // Parsing runs on a separate thread. Because of that, dealData must not touch
                // views, and showData hops back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dealData(data.favorites);
                    }
                }).start();
                // The refresh indicator is stopped as soon as the thread starts, without waiting
                // for parsing or display to finish.
                if(null != mExhiLst) {
                    mExhiLst.refreshComplete();
                }
            }
            @Override
            public void onFailure(int notstatus, String msg) {
                // A failed request only hides the loading view and stops the refresh, so any items
                // already in the adapter stay on screen.
                if(null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if(null != mExhiLst) {
                    mExhiLst.refreshComplete();
                }
            }
        });
    }

    /**
     * 解析数据的方法
     * @param favorites
     */
    private void dealData(List<MyFavData> favorites) {
        // A null or empty list goes to showData(null), which hides the loading view and clears the
        // adapter.
        if(favorites==null || favorites.size()==0){
            showData(null);
            return;
        }

        ArrayList<SpeakerDetail> speakerInfos = new ArrayList<>();
        for(MyFavData data:favorites){
            try{
                // Each favorite whose details fail to parse, or parse to null, is skipped. For
                // example, three favorites with one malformed details string give a list of two
                // speakers.
                SpeakerDetail speakerInfo = JsonUtil.getGson().fromJson(data.details, SpeakerDetail.class);
                if(speakerInfo!=null){
                    // The parsed id is replaced with the favorite's key, and that key is what
                    // onGMItemClick passes to the detail screen.
                    speakerInfo.id = data.favorite_key;
                    speakerInfos.add(speakerInfo);
                }
            }catch(Exception e){
            }
        }
        showData(speakerInfos);
    }

    /**
     * 展现数据的方法
     * @param speakerDetails
     */
    private void showData(final ArrayList<SpeakerDetail> speakerDetails) {
        // When the fragment is no longer attached, getActivity returns null and nothing is
        // updated, so the loading view stays as it was.
        Activity act = getActivity();
        if(act!=null){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null != mLoadingView) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    // A non-empty list replaces the adapter data, while null or an empty list
                    // clears it.
                    if (speakerDetails != null && speakerDetails.size() > 0) {
                        if (null != mAdapter) {
                            mAdapter.setData(speakerDetails);
                        }
                    } else {
                        if (null != mAdapter) {
                            mAdapter.clearAll();
                        }
                    }
                }
            });
        }
    }

    /**
     * item 的点击事件处理方法
     * @param position
     */
    @Override
    public void onGMItemClick(int position) {

        if(null != mAdapter) {
            // speakerDetail.id here is the favorite key that dealData copied in.
            SpeakerDetail speakerDetail = mAdapter.getItem(position);
            SpeakerMoreDetailAct.startSpeakerDetail(getContext(), speakerDetail, speakerDetail.id);
        }
    }
    /**
     * 加载更多的代码
     */
    @Override
    public void onLoadMore() {
    }
    /**
     * 下拉刷新执行的代码
     */
    @Override
    public void onRefresh() {
        // A refresh repeats the whole request, and the result replaces the list instead of adding
        // to it.
        getData();
    }
}
