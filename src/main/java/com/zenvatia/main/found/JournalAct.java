/*
 * Shows journal pictures as a grid of thumbnails and opens a full-size preview when one is tapped.
 * onCreate binds the views, sets up the grid with the adapter's column count, and turns off
 * pull-to-refresh and loading more. It then requests the journal list behind a wait dialog. On
 * success the adapter receives the list, and mPhotos is built from the same entries with full and
 * thumbnail URLs. A tap passes the whole photo list and the tapped index to PhotoPreviewActivity.
 */
package com.zenvatia.main.found;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.FoundJournal;
import com.zenvatia.sdk.bean.FoundJournals;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 杂志的act，看图用的
 */

public class JournalAct extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener{

    @BindView(R.id.lst_view_journal)
    GMRecyclerView mRecyclerView;

    private JournalAdapter mAdapter;

    /**
     * Holds the last response's list. Each non-null entry yields one LocalPhoto in mPhotos.
     */
    private ArrayList<FoundJournal> mExhibitionJournals;

    private Unbinder mBind;

    /**
     * Null before the first success and empty after an empty result. In both cases taps do
     * nothing.
     */
    private ArrayList<LocalPhoto> mPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_journal);
        mBind = ButterKnife.bind(this);
        initTitle(R.string.found_magic);
        initView();
        initData();
    }

    private void initView(){
        mAdapter = new JournalAdapter(this);
        mAdapter.setOnGMItemClick(this);
        // The column count comes from the adapter, which also sizes its cells by it, so the grid
        // and the cell size agree.
        mRecyclerView.setLayoutMode(2, mAdapter.SPAN_COUNT);
        mRecyclerView.setRefreshEnabled(false);
        mRecyclerView.setLoadingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData(){
        // Released in both callbacks, so the dialog closes whether the request succeeds or fails.
        showWaitDlg();
        HashMap<String, String> serExtra = new HashMap<>();
        serExtra.put("eventCategoryId", String.valueOf(GlobalConst.DATA_GMIC_ID));
        serExtra.put("getType", String.valueOf(1));
        serExtra.put("attendType", "");
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_FOUND_JOURNALS"), serExtra, false, FoundJournals.class, new ReqCallBack<FoundJournals>() {

            @Override
            public void onSuccess(FoundJournals data) {
                releaseWaitDlg();
                mExhibitionJournals = data.ExhibitionJournals;
                mAdapter.setData(data.ExhibitionJournals);

                // A new list is built on each success, before the empty check, so an empty result
                // still replaces the old photos.
                mPhotos = new ArrayList<>();
                if(mExhibitionJournals == null || mExhibitionJournals.size() == 0){
                    return;}
                for(int i=0;i<mExhibitionJournals.size();i++){
                    FoundJournal foundJournal = mExhibitionJournals.get(i);
                    // Null entries are skipped, so mPhotos lines up with adapter positions only
                    // while the list holds no nulls.
                    if(foundJournal != null){
                        LocalPhoto photo = new LocalPhoto();
                        // The preview gets the full picture, while the grid shows the thumbnail.
                        photo.imagePath = foundJournal.LengthwaysPicUrl;
                        photo.thumbnailPath = foundJournal.LengthwaysThumbnailUrl;
                        mPhotos.add(photo);
                    }
                }
            }

            @Override
            public void onFailure(int errNo, String errDesc) {
                releaseWaitDlg();
            }
        });
    }

    @Override
    public void onGMItemClick(int index) {
        if(mPhotos != null && mPhotos.size()>0){
            Intent intent = new Intent();
            intent.setClass(this, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list", mPhotos);
            // The adapter position is used directly as the start index in the photo list.
            bundle.putInt("photo_index", index);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife binding set in onCreate, after which mRecyclerView is null.
        if(mBind != null){
            mBind.unbind();
        }
    }
}
