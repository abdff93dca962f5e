package com.zenvatia.main.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.account.view.StationSelectView;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.StationInfo;
import com.zenvatia.sdk.bean.Stations;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;

public class SelectStationActivity extends GMICBaseAct implements View.OnClickListener, GMICAdapter.OnGMItemClickListener {

    /**
     * Created in initView, which onCreate runs before initData, so initData can fill it.
     */
    private StationAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_station_select);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.btn_station_comein).setOnClickListener(this);
        GMRecyclerView list = (GMRecyclerView) findViewById(R.id.list_station);
        list.setRefreshEnabled(false);
        list.setLoadingEnabled(false);
        list.setLayoutMode(1, -1);
        mAdapter = new StationAdapter(this);
        mAdapter.setOnGMItemClick(this);
        list.setAdapter(mAdapter);
    }

    private void initData() {
        String json = FileUtil.readAssets("stations.json");
        if (!TextUtils.isEmpty(json)) {
            Stations stations = JsonUtil.getGson().fromJson(json, Stations.class);
            if (stations != null) {
                if (stations.stations != null && stations.stations.size() > 0) {
                    ArrayList<StationInfo> data = stations.stations;
                    // The first station's id becomes the default, so confirming without tapping a
                    // row still writes a value; no row's selected flag is set here.
                    GlobalConst.DATA_GMIC_ID = data.get(0).gmicId;
                    mAdapter.setData(data);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_station_comein:
                // The id is turned into text by concatenating it with an empty string; finish
                // removes this screen so going back does not return to it.
                FileUtil.writeCacheFile(GlobalConst.DATA_GMIC_ID + "", "gmic_id.dat");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://main"));
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onGMItemClick(int position) {
        if (mAdapter != null) {
            ArrayList<StationInfo> stations = mAdapter.getAllData();
            if (stations != null && stations.size() > 0) {
                for (int i = 0; i < stations.size(); i++) {
                    StationInfo tmp = stations.get(i);
                    if (tmp != null) {
                        if (position == i) {
                            if (tmp.selected) {
                                break;
                            }
                            tmp.selected = true;
                            GlobalConst.DATA_GMIC_ID = tmp.gmicId;
                        } else {
                            tmp.selected = false;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class StationAdapter extends GMICAdapter<RecyclerView.ViewHolder, StationInfo> {

        public StationAdapter(Context context) {
            super(context);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = mInflater.inflate(R.layout.lst_item_station_select, parent, false);
            return new StationViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StationInfo item = getItem(position);
            if (item != null) {
                StationViewHolder h = (StationViewHolder) holder;
                setItemClick(h.itemView, position);
                // Passes the selected flag set in onGMItemClick, so the notifyDataSetChanged call
                // there redraws the rows with the new choice.
                h.ssv.setData(item.month, item.year, item.name, item.date, item.resId, false, item.selected);
            }
        }


        private class StationViewHolder extends RecyclerView.ViewHolder {

            StationSelectView ssv;

            public StationViewHolder(View itemView) {
                super(itemView);
                ssv = (StationSelectView) itemView.findViewById(R.id.ssv_item);
            }
        }
    }
}
