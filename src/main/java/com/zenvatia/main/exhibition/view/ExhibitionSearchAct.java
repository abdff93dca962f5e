/*
 * Filters a list of exhibitions, passed in through the intent, as the user types. onCreate
 * finishes at once if that list is missing or empty; otherwise it sets up the text watcher and a
 * list with refresh and load-more turned off. Each text change rebuilds the results from the full
 * source list. It keeps entries whose abbreviation or native name contains the text, ignoring
 * case, and then inserts a header row wherever the attend type changes. Tapping a row opens its
 * detail screen, and the soft keyboard closes when the list goes idle or the activity pauses.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.adapter.ExhibitionAdapter;
import com.zenvatia.main.exhibition.data.ExhibitionInfo;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 展会搜索
 */

public class ExhibitionSearchAct extends GMICBaseAct implements View.OnClickListener, TextWatcher, GMICAdapter.OnGMItemClickListener, GMRecyclerView.OnListListener {

    /**
     * The extra under this key must be a Serializable List of ExhibitionInfo. The cast in onCreate
     * is unchecked.
     */
    public static String KEY_DATA = "ex_data";

    /**
     * The full, unfiltered source list. No search modifies it; every keystroke filters it afresh.
     */
    private List<ExhibitionInfo> mDataSource;
    private EditText mETSearch;
    private ExhibitionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exhibition_search);

        findViewById(R.id.iv_back).setOnClickListener(this);
        mETSearch = (EditText) findViewById(R.id.et_search);

        Intent intent = getIntent();
        if(intent != null){
            mDataSource = (List<ExhibitionInfo>) intent.getSerializableExtra(KEY_DATA);
        }

        // afterTextChanged checks the same two fields, so on the early-finish path it stays inert.
        if(mDataSource == null || mDataSource.size() == 0){
            finish();
        }else{
            // 给 EditText 添加监听
            mETSearch.addTextChangedListener(this);

            // 数据
            mAdapter = new ExhibitionAdapter(this);

            // 列表
            GMRecyclerView recyclerView = (GMRecyclerView) findViewById(R.id.lst_result);
            recyclerView.setLayoutMode(1, -1);
            recyclerView.setRefreshEnabled(false);
            recyclerView.setLoadingEnabled(false);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setOnListListener(this);

            mAdapter.setOnGMItemClick(this);
        }

    }


    @Override
    public void onClick(View view) {
        // 返回
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard whenever the activity leaves the foreground, including when a result
        // opens the detail screen.
        DeviceUtils.closeSoftInput(this, mETSearch);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields are null when onCreate finished early, so a text event that arrives late
        // does nothing.
        if(mAdapter == null || mDataSource == null)return;

        // Clearing the field empties the list. It does not show every entry.
        if(editable.length() <= 0){
            mAdapter.clearAll();
        }else{
            mAdapter.setData(getFilterLst(editable.toString()));
        }
    }

    // 获取过滤后的 List
    private List<ExhibitionInfo> getFilterLst(String filterText) {
        // names are compared in lower case
        filterText = filterText.toLowerCase();
        // Entries with Id 0 or below never match, which also leaves out header-like rows with Id
        // -1. The else-if means an entry whose abbreviation and native name both match is added
        // only once. Example: typing "AUTO" becomes "auto" and matches the abbreviation
        // "AutoShow".
        List<ExhibitionInfo> filterLst = new ArrayList<>();
        for (ExhibitionInfo info : mDataSource) {
            if(info.Id > 0 && !TextUtils.isEmpty(info.Abbreviation) && info.Abbreviation.toLowerCase().contains(filterText)){
                filterLst.add(info);
            }else if(info.Id > 0 && !TextUtils.isEmpty(info.NativeName) && info.NativeName.toLowerCase().contains(filterText)){
                filterLst.add(info);
            }
        }
        // Matches keep the source order. Grouping only compares neighbours, so an attend type
        // split across the source list gets more than one header.
        return getOrderList(filterLst);
    }

    // 获取分组后的 List
    private List<ExhibitionInfo> getOrderList(List<ExhibitionInfo> sponsors) {
        // getFilterLst always passes a new list, so the null branch applies only to other callers.
        if (sponsors == null) {
            return null;
        }
        String typeStr = null;
        List<ExhibitionInfo> orderList = new ArrayList<>();
        for (ExhibitionInfo info : sponsors) {
            // A header goes before the first entry and before any entry whose AttendType differs
            // from the previous one. Example: types A, A, B give header A, item, item, header B,
            // item. An empty AttendType leaves typeStr empty, so the next entry gets a header as
            // well.
            if (TextUtils.isEmpty(typeStr) || !typeStr.equals(info.AttendType)) {
                // group header row
                ExhibitionInfo headerInfo = new ExhibitionInfo();
                headerInfo.letter = info.AttendType;
                // A header row is marked by Id -1 and type 1. The type label is stored in letter,
                // and categoryType is copied from the group's first entry.
                headerInfo.Id = -1;
                headerInfo.type = 1;
                headerInfo.categoryType = info.categoryType;
                orderList.add(headerInfo);
            }
            typeStr = info.AttendType;
            orderList.add(info);
        }
        return orderList;
    }

    @Override
    public void onTouchViewDown() {

    }

    @Override
    public void onViewIdle() {
        // Also hides the keyboard when scrolling stops, so the results are not covered.
        DeviceUtils.closeSoftInput(this, mETSearch);
    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onGMItemClick(int position) {
        // Position indexes the adapter's current list, which includes the inserted header rows.
        // Nothing opens when the adapter is missing or returns null.
        ExhibitionInfo exhiInfo = null;
        if(mAdapter != null){
            exhiInfo = mAdapter.getItem(position);
        }

        if(exhiInfo != null){
            // The detail screen receives both the entry and its CompanyId.
            ExhiSponsorDetailAct.startExhibitionDetail(this, exhiInfo, exhiInfo.CompanyId);
        }
    }
}
