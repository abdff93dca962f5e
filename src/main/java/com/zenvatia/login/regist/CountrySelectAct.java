/*
 * Country picker for registration: loads SMSSDK's grouped country list on a background thread,
 * flattens it into letter headers and countries, and shows it in a recycler list. Typing in the
 * search box filters the list. The letter side bar scrolls to a header, reading positions from the
 * filtered list while a filter is active and from the precomputed map otherwise. Tapping an item
 * returns its name and code under FLAG_COUNTRY and FLAG_COUNTRY_CODE, and the screen always
 * finishes. If the SDK list is null or empty, the screen shows an error and closes.
 */
package com.zenvatia.login.regist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.zenvatia.login.R;
import com.zenvatia.login.adapter.CountryAdapter;
import com.zenvatia.login.modules.CountryInfo;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.zenvatia.widgets.sortlist.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CountrySelectAct extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener,SideBar.OnLetterChangedListener {

    /**
     * Intent extra keys for the result set in onGMItemClick.
     */
    public static final String FLAG_COUNTRY = "country";
    public static final String FLAG_COUNTRY_CODE = "code";

    private TextView mTVLetter;
    private EditText mEditSearch;
    private GMRecyclerView mListCountry;


    private CountryAdapter mCAdapter;

    /**
     * Full flattened list, set on the UI thread once loading ends; it is null until then, which
     * the search watcher checks.
     */
    private ArrayList<CountryInfo> dataSource = null;
    /**
     * Maps a header letter to its index in the full list and is filled while the list is built.
     */
    private HashMap<String,Integer> letterPosMap = null;
    /**
     * Non-null only while a search filter is active; onLetterChanged then uses it in place of
     * letterPosMap.
     */
    private ArrayList<CountryInfo> filteredData = null;

    private SideBar mSideBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_country_sel);

        initTitle(R.string.reg_country);

        mEditSearch = (EditText)findViewById(R.id.et_search);
        mListCountry = (GMRecyclerView)findViewById(R.id.lst_country);
        mListCountry.setLayoutMode(LinearLayoutManager.VERTICAL,-1);
        mListCountry.setRefreshEnabled(false);
        mListCountry.setLoadingEnabled(false);
        mCAdapter = new CountryAdapter(this);
        mCAdapter.setOnGMItemClick(this);
        mListCountry.setAdapter(mCAdapter);
        mTVLetter = (TextView)findViewById(R.id.tv_show_letter);
        mSideBar = (SideBar)findViewById(R.id.sidebar);
        // The side bar shows the touched letter in this text view and reports it to
        // onLetterChanged.
        mSideBar.setTextDialog(mTVLetter);
        mSideBar.setLetterChangedListener(this);

        // Loading starts before the search watcher is attached, and filtering before the load
        // finishes does nothing because dataSource is still null.
        setCountryData();
        setOnTextChanged();
    }

    private void setOnTextChanged(){
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strKey = s.toString();
                if (dataSource == null) {
                    return;
                }
                // Clearing the search restores the full list and drops filteredData, so letter
                // jumps use letterPosMap again.
                if(TextUtils.isEmpty(strKey)){
                    filteredData = null;
                    mCAdapter.setData(dataSource);
                    return;
                }
                // A letter's header stays when one of its countries holds the text.
                ArrayList<CountryInfo> found = new ArrayList<>();
                CountryInfo letter = null;
                for (CountryInfo info : dataSource) {
                    if (info.type == 1) {
                        letter = info;
                    } else if (info.countryName.toLowerCase().contains(strKey.toLowerCase())) {
                        if (letter != null) {
                            found.add(letter);
                            // Clearing letter keeps the header from being added again for the next
                            // match in the same group.
                            letter = null;
                        }
                        found.add(info);
                    }
                }
                filteredData = found;
                mCAdapter.setData(found);
            }
        });
    }

    private void setCountryData(){
        showWaitDlg();
        // The SDK list is read on a new thread; view updates and the dataSource assignment are
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each String[] holds a country name at index 0 and its code at index 1, as read
                // below.
                HashMap<Character, ArrayList<String[]>> countryMap = SMSSDK.getGroupedCountryList();
                // With no data there is nothing to show, so the error toast appears and the
                // activity finishes, both on the UI thread.
                if (countryMap == null || countryMap.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(getString(R.string.data_error), true);
                            finish();
                        }
                    });
                    return;
                }
                if (letterPosMap == null) {
                    letterPosMap = new HashMap<>();
                }
                final ArrayList<CountryInfo> list = new ArrayList<>();

                // Each letter group gets a header item (type 1) followed by its countries (type 2)
                int groupedCount = 0;
                for (Map.Entry<Character, ArrayList<String[]>> entry : countryMap.entrySet()) {
                    CountryInfo lInfo = new CountryInfo();
                    lInfo.countryName = entry.getKey().toString();
                    lInfo.type = 1;
                    list.add(lInfo);
                    // groupedCount is the flat index, and groups follow the map's iteration order.
                    // If the first group has three countries, its header is at 0 and the next
                    // header is at 4.
                    letterPosMap.put(lInfo.countryName, groupedCount);
                    groupedCount ++;

                    ArrayList<String[]> countrys = entry.getValue();
                    for (String[] country : countrys) {
                        CountryInfo cInfo = new CountryInfo();
                        cInfo.countryName = country[0];
                        cInfo.countryCode = country[1];
                        cInfo.type = 2;
                        list.add(cInfo);

                        groupedCount++;
                    }
                }

                // Publishing the list on the UI thread hands it to the watcher and the adapter
                // together.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataSource = list;
                        mCAdapter.setData(dataSource);
                        releaseWaitDlg();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onGMItemClick(int position) {
        // Any tapped item, including a letter header with no code, is returned as the result; the
        // activity finishes even when no item is found.
        if(null!=mCAdapter) {
            CountryInfo info = mCAdapter.getItem(position);
            if (null != info) {
                Intent intent = new Intent();
                intent.putExtra(FLAG_COUNTRY, info.countryName);
                intent.putExtra(FLAG_COUNTRY_CODE, info.countryCode);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    @Override
    public void onLetterChanged(String strLetter) {
        // -1 means no matching header, and then no scroll happens.
        int position = -1;
        // While filtering, the header is searched for in the filtered list, since letterPosMap
        // holds positions in the full list.
        if (filteredData != null) {
            for (int i = 0; i < filteredData.size(); i++) {
                CountryInfo info = filteredData.get(i);
                if (info.type == 1 && info.countryName.equals(strLetter)) {
                    position = i;
                    break;
                }
            }
        } else if(null!= letterPosMap && letterPosMap.containsKey(strLetter)){
            position = letterPosMap.get(strLetter);
        }
        if (position >= 0 && mListCountry != null) {
            // Any running fling is stopped first so it does not carry the list past the target.
            mListCountry.stopScroll();
            ((LinearLayoutManager) mListCountry.getLayoutManager()).scrollToPositionWithOffset(position + 1, 0);
        }
    }
}
