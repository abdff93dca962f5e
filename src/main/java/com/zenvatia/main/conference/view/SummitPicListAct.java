/*
 * Shows a grid of summit photos passed in through the KEY_SUMMIT_PICS extra and opens a
 * full-screen preview at the tapped photo. The activity finishes at once when the extra is missing
 * or empty, and both the back key and finishActivity report RESULT_OK to the caller.
 */
package com.zenvatia.main.conference.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.conference.adapter.SummitPicsAdapter;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;

public class SummitPicListAct extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener{


    private GMRecyclerView mPicsLst;
    private SummitPicsAdapter mCAdapter;
    private ArrayList<LocalPhoto> mPhotos;

    /**
     * Key under which the caller must put a serializable ArrayList of LocalPhoto.
     */
    public static String KEY_SUMMIT_PICS = "s_pics";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_summit_pics);
        initTitle("");

        Intent intent = getIntent();
        if(intent != null){
            mPhotos = (ArrayList<LocalPhoto>) intent.getSerializableExtra(KEY_SUMMIT_PICS);
        }
        // Finishing here, before initView, means no list is built for an empty set of photos.
        if(mPhotos == null || mPhotos.size() == 0){
            finish();
        }else{
            initView();
        }
    }

    private void initView(){
        mCAdapter = new SummitPicsAdapter(this);
        mPicsLst = (GMRecyclerView) findViewById(R.id.lst_pics);
        mPicsLst.setLayoutMode(2, mCAdapter.SPAN_COUNT);
        // Refresh and load-more are turned off because the full list arrives with the intent.
        mPicsLst.setRefreshEnabled(false);
        mPicsLst.setLoadingEnabled(false);
        mPicsLst.setAdapter(mCAdapter);
        mCAdapter.setOnGMItemClick(this);
        mCAdapter.setData(mPhotos);
    }

    @Override
    public void onGMItemClick(int position) {
        if(mPhotos != null && mPhotos.size() >0){
            // The whole list and the tapped index are passed, so the preview can page through
            // every photo starting at that one.
            Intent intent = new Intent();
            intent.setClass(this, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list", mPhotos );
            bundle.putInt("photo_index", position);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    //退出函数
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so it returns RESULT_OK with an empty intent, as finishActivity
        // does, instead of the default cancelled result; returning false ends handling of this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event); // 保留原有其他按键的响应
    }

    @Override
    protected void finishActivity() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
