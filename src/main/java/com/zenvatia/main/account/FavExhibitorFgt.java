/*
 * Lists the user's favourite exhibitors with the same flow as the agenda favourites, but requests
 * type "exhibitor" and parses each favourite's details JSON into an ExhibitionInfo. The GET_FAV
 * response is parsed on a worker thread, and each record's CompanyId is set from favorite_key.
 * showData then posts to the UI thread to hide the spinner and either fill or clear the adapter.
 * Pull-to-refresh repeats the request, and tapping a row opens the exhibitor detail screen for
 * that company.
 */
package com.zenvatia.main.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.account.adapter.FavExhibitorAdapter;
import com.zenvatia.main.exhibition.data.ExhibitionInfo;
import com.zenvatia.main.exhibition.view.ExhiSponsorDetailAct;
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

public class FavExhibitorFgt extends GMICBaseFgt
        implements GMRecyclerView.LoadingListener, GMICAdapter.OnGMItemClickListener{
    private View mRootView;
    private GMRecyclerView mExhiLst;
    private FavExhibitorAdapter mAdapter;
    /**
     * Loading spinner that is hidden after the first success or failure and not shown again.
     */
    private View mLoadingView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fgt_fav_list,container,false);
        initView();
        // Called after initView because the request callbacks use the list, adapter and loading
        // view set up there.
        getData();
        return mRootView;
    }

    private void initView(){
        mAdapter = new FavExhibitorAdapter(getContext());
        mExhiLst = (GMRecyclerView) mRootView.findViewById(R.id.list_fav);
        mExhiLst.setLayoutMode(1,-1);
        mExhiLst.setRefreshEnabled(true);
        // With load-more disabled, every response is the complete list and replaces what the
        // adapter shows.
        mExhiLst.setLoadingEnabled(false);
        mExhiLst.setAdapter(mAdapter);
        mExhiLst.setLoadingListener(this);
        mAdapter.setOnGMItemClick(this);
        mLoadingView = mRootView.findViewById(R.id.view_loading);
    }

    private void getData(){
        AddFavPost postData = new AddFavPost();
        postData.user_id = UserMng.getInstance().getLoginUserId();
        postData.access_token = UserMng.getInstance().getToken();
        // Only the favourite type differs from the agenda request; the endpoint, user id and token
        // are the same.
        postData.favorite_type = "exhibitor";
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_FAV")
                ,MyFavResp.class,postData,null, new ReqCallBack<MyFavResp>() {
                    @Override
                    public void onSuccess(final MyFavResp data) {
                        //turn to another thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                dealData(data.favorites);
                            }
                        }).start();
                        if (mExhiLst != null) {
                            // The refresh indicator stops right after the response, while parsing
                            // may still be running on the worker thread.
                            mExhiLst.refreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failed request leaves the previously shown exhibitors in place and
                        // only hides the spinner and ends the refresh.
                        if (mLoadingView != null) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                        if (mExhiLst != null) {
                            mExhiLst.refreshComplete();
                        }
                    }
                });
    }

    private void dealData(List<MyFavData> favorites){
        // No favourites clears the adapter via showData(null), so stale rows from an earlier fetch
        // do not remain.
        if(favorites == null|| favorites.size() == 0){
            showData(null);
        }else{
            ArrayList<ExhibitionInfo> exhibitionInfos = new ArrayList<>();
            for(MyFavData favData : favorites){
                // Parse errors are caught per item, so one bad details string drops only that
                // exhibitor; null results are skipped too.
                try{
                    ExhibitionInfo exhibitionInfo = JsonUtil.getGson().fromJson(favData.details, ExhibitionInfo.class);
                    if(exhibitionInfo != null){
                        //set company id
                        exhibitionInfo.CompanyId = favData.favorite_key;
                        exhibitionInfos.add(exhibitionInfo);
                    }
                }catch (Exception e){
                    //ignore
                }
            }
            // An empty result after all items were skipped still clears the adapter.
            showData(exhibitionInfos);
        }
    }

    private void showData(final ArrayList<ExhibitionInfo> exhibitionInfos){
        Activity act = getActivity();
        // Skips the UI update when the fragment has lost its activity by the time the worker
        // thread finishes.
        if(act != null){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLoadingView != null){
                        mLoadingView.setVisibility(View.GONE);
                    }
                    if(exhibitionInfos != null && exhibitionInfos.size() > 0){
                        if(mAdapter != null){
                            mAdapter.setData(exhibitionInfos);
                        }
                    }else{
                        if(mAdapter != null){
                            mAdapter.clearAll();
                        }
                    }
                }
            });
        }
    }


    /**
     * GMRecyclerView.LoadingListener
     */
    @Override
    public void onRefresh() {
        // Re-runs the same fetch; both of its callbacks call refreshComplete.
        getData();
    }

    @Override
    public void onLoadMore() {
        //ignore
    }

    /**
     * GMICAdapter.OnGMItemClickListener
     * @param position item click index
     */
    @Override
    public void onGMItemClick(int position) {
        if(mAdapter != null){
            ExhibitionInfo exhibition = mAdapter.getItem(position);
            // Opens the detail screen with the tapped ExhibitionInfo and the CompanyId set in
            // dealData.
            ExhiSponsorDetailAct.startExhibitionDetail(getContext(),exhibition,exhibition.CompanyId);
        }
    }
}
