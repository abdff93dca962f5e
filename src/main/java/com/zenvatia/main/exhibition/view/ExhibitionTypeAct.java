/*
 * Sets up an exhibition category screen. onCreate binds the back button to finish, and attaches an
 * ExhibitionTypeAdapter to a list with pull-to-refresh and load-more turned off. It also registers
 * this activity as the listener for item clicks.
 */
package com.zenvatia.main.exhibition.view;

import android.os.Bundle;
import android.view.View;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.adapter.ExhibitionTypeAdapter;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.ExhibitionCategory;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;

/**
 * @description: 展会分类
 */

public class ExhibitionTypeAct extends GMICBaseAct implements View.OnClickListener, GMICAdapter.OnGMItemClickListener {

    private ExhibitionTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exhibition_type);

        findViewById(R.id.iv_back).setOnClickListener(this);
        mAdapter = new ExhibitionTypeAdapter(this);

        // 列表
        GMRecyclerView recyclerView = (GMRecyclerView) findViewById(R.id.lst_type);
        // Refresh and loading are both disabled, so the list shows only what the adapter is given
        // and has no pull or paging gestures.
        recyclerView.setLayoutMode(1, -1);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        // The click listener is registered on the adapter, not the list view, after the adapter
        // has been attached.
        mAdapter.setOnGMItemClick(this);

        getTestData();
    }


    @Override
    public void onClick(View view) {
        // 返回
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    private ArrayList<ExhibitionCategory> getTestData() {
        ArrayList<ExhibitionCategory> testData = new ArrayList<>();

        return testData;
    }

    @Override
    public void onGMItemClick(int position) {

    }
}
