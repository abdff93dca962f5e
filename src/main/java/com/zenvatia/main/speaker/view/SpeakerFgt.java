/*
 * Shows all speakers as an alphabetical list with a header row before each letter, a side bar that
 * jumps to a letter, and a search box that filters by name or company. On creation it first shows
 * a cached copy of the list, then requests the full list from the server. Both sources go through
 * dealList on a worker thread, which letters, sorts and groups the speakers and then publishes the
 * result on the UI thread. allSpeaker and letterPosMap are replaced together there, and the search
 * and side-bar handlers read them.
 */
package com.zenvatia.main.speaker.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.speaker.adapter.SpeakerAdapter;
import com.zenvatia.main.speaker.comparator.LetterComparator;
import com.zenvatia.main.speaker.data.Speaker;
import com.zenvatia.main.speaker.data.SpeakerDetail;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.sdk.utils.PinYingUtil;
import com.zenvatia.sdk.view.SearchView;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.zenvatia.widgets.sortlist.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerFgt extends GMICBaseFgt implements GMICAdapter.OnGMItemClickListener, SideBar.OnLetterChangedListener, SearchView.OnTextChangedListener {

    private View mContentView;
    private GMRecyclerView mRecyclerView;
    private SpeakerAdapter mAdapter;
    private SideBar mSideBar;
    private View mLoading;
    /**
     * Maps each letter to the index of its header row in the full grouped list. It stays null
     * until the first list is published.
     */
    private HashMap<String, Integer> letterPosMap = null;
    /**
     * True from the start of getData until its callback runs, so refreshIfNeed does not start a
     * second request.
     */
    private boolean isGetting = false;
    private SearchView mViewSearch;
    /**
     * Skips the reload on the first onResume, since initData has already requested the list.
     */
    private boolean isFirst = true;
    /**
     * Full grouped list, header rows included. Search results are filtered from it, and it is
     * shown again when the search text is cleared.
     */
    private List<SpeakerDetail> allSpeaker = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fgt_speaker, container, false);
        // initView must run first, because the work started by initData ends by writing into the
        // adapter and recycler view that initView creates.
        initView();
        initData();
        return mContentView;
    }

    private void initView() {
        mViewSearch = (SearchView) mContentView.findViewById(R.id.view_search);
        mViewSearch.setCallBack(this);

        TextView mTVLetter = (TextView) mContentView.findViewById(R.id.tv_show_letter);
        mSideBar = (SideBar) mContentView.findViewById(R.id.sidebar);
        mSideBar.setTextDialog(mTVLetter);
        mSideBar.setLetterChangedListener(this);

        mLoading = mContentView.findViewById(R.id.view_loading);

        mAdapter = new SpeakerAdapter(getContext());

        mRecyclerView = (GMRecyclerView) mContentView.findViewById(R.id.lst_view);
        mRecyclerView.setLayoutMode(1, -1);
        mRecyclerView.setRefreshEnabled(false);
        mRecyclerView.setLoadingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnGMItemClick(this);
    }

    private void initData() {
        // The cache holds the server response as dealList last saved it, already lettered and
        // sorted. It is therefore passed with fromCache true, which skips those steps.
        String cacahData = FileUtil.readCacheFile("sk_data.dat");
        if (!TextUtils.isEmpty(cacahData)) {
            try {
                final Speaker data = JsonUtil.getGson().fromJson(cacahData, Speaker.class);
                if (data != null && data.getResult().speakers != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            dealList(data, true);
                        }
                    }.start();
                }
            } catch (Exception ex) {
                MLog.e("SpeakerFgt fromJson error msg = " + ex.getMessage());
            }
        }

        // Runs whether or not the cache loaded, so the list is requested from the server on every
        // creation.
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isFirst){
            isFirst = false;
        }else{
            // Later resumes reload only when the list is still empty, for example after an earlier
            // failed request.
            refreshIfNeed();
        }
    }

    /**
     * Public entry point that applies the same empty-list and in-flight checks as a resume.
     */
    public void refreshSpeaker() {
        refreshIfNeed();
    }

    private void refreshIfNeed() {
        // Reloads only when nothing is shown and no request is pending; a non-empty list is never
        // refetched here.
        if (!isGetting && mAdapter != null && mAdapter.getItemCount() == 0) {
            getData();
        }
    }

    private void getData() {
        isGetting = true;
        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String.valueOf(GlobalConst.DATA_GMIC_ID));
        // Asks for a single page of up to 10000 speakers starting at offset 0, so the whole list
        // arrives in one response.
        param.put("count", String.valueOf(10000));
        param.put("start", String.valueOf(0));

        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_SPEAKER_LIST"), param,
                false, Speaker.class, new ReqCallBack<Speaker>() {
                    @Override
                    public void onSuccess(final Speaker data) {
                        // Cleared before processing starts, so a later refreshIfNeed can retry if
                        // nothing ends up shown.
                        isGetting = false;
                        if (data != null) {
                            new Thread() {
                                @Override
                                public void run() {
                                    dealList(data, false);
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        isGetting = false;
                        // On failure only the loading view is hidden. The list stays as the cache
                        // left it, or empty, and an empty list lets the next resume retry.
                        hiddenLoading();
                    }
                });
    }

    /**
     * Synchronized so the cache run and the network run, each on its own thread, process and post
     * one at a time. Whichever finishes last decides what is shown.
     */
    private synchronized void dealList(Speaker data, boolean fromCache) {
        if (data != null && data.getResult().speakers != null) {

            // Only server data needs letters and sorting; cached data was saved after both steps.
            if (!fromCache) {
                for (SpeakerDetail info : data.getResult().speakers) {
                    // A letter already present in the response is kept.
                    if (TextUtils.isEmpty(info.letter)) {
                        String letter = PinYingUtil.getFirstLetter(info.getName());
                        letter = letter.toUpperCase();
                        // The first letter is uppercased and kept only if the result is exactly
                        // one A–Z character. Anything else, including an empty or longer result,
                        // is grouped under "#".
                        if (!letter.matches("[A-Z]")) {
                            info.letter = "#";
                        } else {
                            info.letter = letter;
                        }
                    }
                }

                // If the sort throws IllegalArgumentException it is only logged, and grouping
                // continues on the list in whatever order it was left.
                try {
                    Collections.sort(data.getResult().speakers, new LetterComparator());
                    MLog.d("Sk Collections.sotr end ");
                } catch (IllegalArgumentException ex) {
                    MLog.d("Sk Collections.sotr error msg = " + ex.getMessage());
                }
            }

            // Builds the display list. A header SpeakerDetail with type 1 and the letter goes
            // before each run of equal letters, and posMap records that header's index. For
            // letters A, A, B this gives [header A, A1, A2, header B, B1], with A mapped to 0 and
            // B to 3.
            final List<SpeakerDetail> orderList = new ArrayList<>();
            final HashMap<String, Integer> posMap = new HashMap<>();
            String typeStr = null;
            int index = 0;
            for (SpeakerDetail info : data.getResult().speakers) {
                if (TextUtils.isEmpty(typeStr)) {
                    SpeakerDetail exInfo = new SpeakerDetail();
                    exInfo.type = 1;
                    exInfo.letter = info.letter;
                    orderList.add(exInfo);
                    posMap.put(exInfo.letter, index);
                    index++;
                } else {
                    if (!typeStr.equals(info.letter)) {
                        SpeakerDetail exInfo = new SpeakerDetail();
                        exInfo.type = 1;
                        exInfo.letter = info.letter;
                        orderList.add(exInfo);
                        posMap.put(exInfo.letter, index);
                        index++;
                    }
                }
                // Counts the speaker row itself, so index equals orderList's size after the add
                // below.
                index++;
                typeStr = info.letter;
                orderList.add(info);
            }

            if (!fromCache) {
                // Saves the mutated response, not orderList, so the cache holds the lettered and
                // sorted speakers without header rows.
                FileUtil.writeCacheFile(JsonUtil.getGson().toJson(data), "sk_data.dat");
            }

            try {
                // getActivity() returns null once the fragment is detached. The resulting
                // NullPointerException is caught, and this result is dropped.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecyclerView != null && mAdapter != null) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // These two fields are replaced only here on the UI thread, so search
                            // and the side bar read a list and an index map built together.
                            allSpeaker = orderList;
                            letterPosMap = posMap;
                            mAdapter.setData(orderList);
                            hiddenLoading();
                        }
                    }
                });
            } catch (NullPointerException ex) {

            }

        }
    }


    @Override
    public void onGMItemClick(int position) {
        // The adapter's item at the clicked position is opened in SpeakerMoreDetailAct with its
        // id; nothing happens when the adapter returns null.
        SpeakerDetail speakerInfo = null;
        if (mAdapter != null) {
            speakerInfo = mAdapter.getItem(position);
        }

        if (speakerInfo != null) {
            SpeakerMoreDetailAct.startSpeakerDetail(getContext(), speakerInfo, speakerInfo.id);
        }
    }

    private void hiddenLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLetterChanged(String strLetter) {
        // Stays -1 when no speaker has this letter, so tapping it does not scroll.
        int position = -1;
        if (letterPosMap != null && letterPosMap.containsKey(strLetter)) {
            position = letterPosMap.get(strLetter);
        }

        if (position >= 0 && mRecyclerView != null) {
            // Stops any fling first so that it does not carry the list past the jump target.
            mRecyclerView.stopScroll();
            // The list's row 0 is its refresh header, so the item at position shows at row position + 1.
            (((LinearLayoutManager) mRecyclerView.getLayoutManager())).scrollToPositionWithOffset(position + 1, 0);
        }
    }

    /**
     * Does nothing until initView has set mSideBar.
     */
    public void hiddenTVLetter(){
        if(mSideBar != null){
            mSideBar.hiddenTV();
        }
    }

    @Override
    public void OnTextChanged(int length, String text) {
        if(mAdapter != null && allSpeaker != null){
            // An empty query restores the full grouped list and the side bar. Any other text shows
            // a flat filtered list and hides the side bar, because letterPosMap indexes refer to
            // the full list.
            if(length <= 0){
                mSideBar.setVisibility(View.VISIBLE);
                mAdapter.setData(allSpeaker);
            }else{
                mSideBar.setVisibility(View.GONE);
                mAdapter.setData(getFilterLst(text));
            }
        }
    }

    /**
     * Matches the lowercased query as a substring of the name, then of the company, so searching
     * "ab" finds a speaker named "Abby". The else-if adds each speaker at most once. Header rows
     * have no name or company, so they never appear in results.
     */
    private List<SpeakerDetail> getFilterLst(String filterText){
        List<SpeakerDetail> filterLst = new ArrayList<>();
        String lowerText = filterText.toLowerCase();
        for(SpeakerDetail info : allSpeaker){
            if(!TextUtils.isEmpty(info.getName()) && info.getName().toLowerCase().contains(lowerText)){
                filterLst.add(info);
            }else if(!TextUtils.isEmpty(info.getCompany()) && info.getCompany().toLowerCase().contains(lowerText)){
                filterLst.add(info);
            }
        }

        return filterLst;
    }
}
