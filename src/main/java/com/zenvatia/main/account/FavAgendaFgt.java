/*
 * Lists the user's favourite agenda items. onCreateView inflates the list, sets up pull-to-refresh
 * and requests favourites of type "agenda" from the GET_FAV endpoint. On success, a new worker
 * thread parses each favourite's details JSON into a Schedule whose agenda_id is taken from
 * favorite_key. showData then posts to the UI thread to hide the loading view and fill or clear
 * the adapter. Pull-to-refresh repeats the same request, and tapping a row opens ScheduleDetailAct
 * for that schedule.
 */
package com.zenvatia.main.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.account.adapter.FavAgendaAdapter;
import com.zenvatia.main.conference.data.Schedule;
import com.zenvatia.main.conference.view.ScheduleDetailAct;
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

public class FavAgendaFgt extends GMICBaseFgt
        implements GMICAdapter.OnGMItemClickListener,GMRecyclerView.LoadingListener{
    private View mRootView;
    private FavAgendaAdapter mAdapter;
    private GMRecyclerView mAgendaLst;
    /**
     * Spinner shown until the first response or failure; it is only ever hidden, so refreshes rely
     * on the list's own refresh indicator.
     */
    private View mLoadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fgt_fav_list,container,false);
        initView();
        // The fetch starts after initView because both callbacks touch mAgendaLst, mAdapter and
        // mLoadingView.
        getData();
        return mRootView;
    }

    private void initView(){
        mAdapter = new FavAgendaAdapter(getContext());
        mAgendaLst = (GMRecyclerView) mRootView.findViewById(R.id.list_fav);
        mAgendaLst.setLayoutMode(1,-1);
        mAgendaLst.setRefreshEnabled(true);
        // Load-more is off and onLoadMore does nothing, so each fetch replaces the whole list.
        mAgendaLst.setLoadingEnabled(false);
        mAgendaLst.setAdapter(mAdapter);
        mAgendaLst.setLoadingListener(this);
        mAdapter.setOnGMItemClick(this);
        mLoadingView = mRootView.findViewById(R.id.view_loading);
    }

    private void getData(){
        AddFavPost postData = new AddFavPost();
        // The request carries the user id, access token and favourite type; the exhibitor list
        // sends the same body with a different type.
        postData.user_id = UserMng.getInstance().getLoginUserId();
        postData.access_token = UserMng.getInstance().getToken();
        postData.favorite_type = "agenda";
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_FAV")
                ,MyFavResp.class,postData
                ,null, new ReqCallBack<MyFavResp>() {
                    @Override
                    public void onSuccess(final MyFavResp data) {
                        //turn to thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                dealData(data.favorites);
                            }
                        }).start();
                        if (mAgendaLst != null) {
                            // Refresh is marked complete as soon as the response arrives, before
                            // parsing ends, so the pull indicator can stop slightly before the new
                            // rows appear.
                            mAgendaLst.refreshComplete();
                        }
                    }
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // On failure the loading view is hidden and refresh stopped, but the
                        // adapter keeps whatever rows it already had.
                        if (mLoadingView != null) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                        if (mAgendaLst != null) {
                            mAgendaLst.refreshComplete();
                        }
                    }
                });
    }

    private void dealData(List<MyFavData> favorites){
        // A null or empty list goes to showData(null), which clears the adapter, so removing the
        // last favourite empties the screen.
        if(favorites == null|| favorites.size() == 0){
            showData(null);
        }else{
            ArrayList<Schedule> schedules = new ArrayList<>();
            for(MyFavData favData : favorites){
                // Each item is parsed on its own: a malformed details string is skipped without
                // losing the rest. Gson returns null for null input, which the null check also
                // skips.
                try{
                    Schedule schedule = JsonUtil.getGson().fromJson(favData.details,Schedule.class);
                    if(schedule != null){
                        // The favourite's key replaces agenda_id, and the detail screen later
                        // receives that value as the schedule id.
                        schedule.agenda_id = favData.favorite_key;
                        schedules.add(schedule);
                    }
                }catch (Exception e){
                    //ignore
                }
            }
            // If every item failed to parse, the empty list still reaches showData and clears the
            // adapter.
            showData(schedules);
        }
    }

    private void showData(final ArrayList<Schedule> schedules){
        Activity act = getActivity();
        // getActivity is null once the fragment is detached, for example if the user leaves before
        // parsing ends; the result is then dropped.
        if(act != null){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mLoadingView != null){
                        mLoadingView.setVisibility(View.GONE);
                    }
                    if(schedules != null && schedules.size() > 0){
                        if(mAdapter != null){
                            mAdapter.setData(schedules);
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
     * GMICAdapter.OnGMItemClickListener
     * @param position item click index
     */
    @Override
    public void onGMItemClick(int position) {
        if(mAdapter != null){
            // The tapped Schedule supplies the id and address extras and is also passed whole as a
            // Serializable under KEY_SCHEDULE_INFO.
            Schedule agendaInfo = mAdapter.getItem(position);
            Intent intent=new Intent(getContext(),ScheduleDetailAct.class);
            intent.putExtra(ScheduleDetailAct.KEY_SCHEDULE_ID,agendaInfo.agenda_id);
            intent.putExtra(ScheduleDetailAct.KEY_SCHEDULE_ADDRESS,agendaInfo.address);
            Bundle bundle=new Bundle();
            bundle.putSerializable(ScheduleDetailAct.KEY_SCHEDULE_INFO,agendaInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * GMRecyclerView.LoadingListener
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the full request, and its callbacks end the refresh indicator.
        getData();
    }

    @Override
    public void onLoadMore() {
        //ignore
    }
}
