/*
 * Lets the user pick one of five locations and apply it. Each GMICLocationSelectView reports taps
 * to onSelected, which clears all five and marks the tapped one, recording its id in gmicID. The
 * confirm button copies gmicID into GlobalConst.DATA_GMIC_ID, caches it in gmic_id.dat, sets
 * GMICApp.NEED_RESTAR, opens the main screen through an ACTION_VIEW intent and finishes. Leaving
 * without confirming changes nothing global.
 */
package com.zenvatia.main.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvatia.main.R;
import com.zenvatia.main.account.view.GMICLocationSelectView;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.utils.FileUtil;

/**
 * Name of the class :  GMIC定位地址
 */

public class GMICLocationsActivityNew extends GMICBaseAct implements GMICLocationSelectView.OnBackSelectedListener {
    @BindView(R.id.lsv_beijing)
    GMICLocationSelectView mLsvBeijing;
    @BindView(R.id.lsv_tel)
    GMICLocationSelectView mLsvTel;
    @BindView(R.id.lsv_ban)
    GMICLocationSelectView mLsvBan;
    @BindView(R.id.lsv_sao)
    GMICLocationSelectView mLsvSao;
    @BindView(R.id.lsv_tokyo)
    GMICLocationSelectView mLsvTokyo;
    /**
     * This is the location the user is working on; it only becomes global when the confirm button
     * is pressed.
     */
    private int gmicID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_location_new);
        // Binding must happen before initView and init, because both use the bound fields.
        ButterKnife.bind(this);    //使用ButterKnife-注入view

        initTitle(R.string.account_location);
        setRightText(R.string.txt_ok);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.DATA_GMIC_ID = gmicID;
                // The id is stored as its decimal text, so an id of 5 is written as "5".
                FileUtil.writeCacheFile( GlobalConst.DATA_GMIC_ID + "", "gmic_id.dat");
                GMICApp.NEED_RESTAR = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://main"));
                startActivity(intent);
                finish();
            }
        });

        // Starting from the current global id means that pressing confirm without tapping anything
        // keeps the same location.
        gmicID = GlobalConst.DATA_GMIC_ID;

        initView();
        init();
    }
    private void initView() {
        mLsvBeijing.setBack(R.drawable.ic_location_beijing);
        mLsvBeijing.setName(getString(R.string.splash_selection_beijing));
        mLsvBeijing.setOnBackSelectedListener(this);

        mLsvTel.setBack(R.drawable.ic_location_tel);
        mLsvTel.setName(getString(R.string.splash_selection_telaviv));
        mLsvTel.setOnBackSelectedListener(this);

        mLsvBan.setBack(R.drawable.ic_location_bangalore);
        mLsvBan.setName(getString(R.string.splash_selection_banga));
        mLsvBan.setOnBackSelectedListener(this);

        mLsvSao.setBack(R.drawable.ic_location_sao);
        mLsvSao.setName(getString(R.string.splash_selection_sao_paulo));
        mLsvSao.setOnBackSelectedListener(this);

        mLsvTokyo.setBack(R.drawable.ic_location_toky0);
        mLsvTokyo.setName(getString(R.string.splash_selection_tokyo));
        mLsvTokyo.setOnBackSelectedListener(this);
    }
    private void init() {
        // The view whose id matches the current global id is marked at start. If the id matches
        // none of the five constants, no view starts selected.
        if(GlobalConst.DATA_GMIC_ID == GlobalConst.DATA_GMIC_TOKYO_ID) {
            mLsvTokyo.setSelected(true);
        } else if(GlobalConst.DATA_GMIC_ID == GlobalConst.DATA_GMIC_SAN_P_ID) {
            mLsvSao.setSelected(true);
        } else if(GlobalConst.DATA_GMIC_ID == GlobalConst.DATA_GMIC_BANG_ID) {
            mLsvBan.setSelected(true);
        } else if(GlobalConst.DATA_GMIC_ID == GlobalConst.DATA_GMIC_TELV_2017) {
            mLsvTel.setSelected(true);
        } else if(GlobalConst.DATA_GMIC_ID == GlobalConst.DATA_GMIC_BEIJING_2017) {
            mLsvBeijing.setSelected(true);
        }
    }

    @Override
    public void onSelected(int viewId, boolean isSelected) {
        // Each branch calls reset first so that no other view stays marked. The tapped view then
        // takes the reported isSelected state, and gmicID is set to that view's location constant.
        if(viewId==R.id.lsv_beijing){
            reset();
            mLsvBeijing.setSelected(isSelected);
            gmicID = GlobalConst.DATA_GMIC_BEIJING_2017;
        } else if(viewId==R.id.lsv_tel){
            reset();
            mLsvTel.setSelected(isSelected);
            gmicID = GlobalConst.DATA_GMIC_TELV_2017;
        } else if(viewId==R.id.lsv_ban){
            reset();
            mLsvBan.setSelected(isSelected);
            gmicID = GlobalConst.DATA_GMIC_BANG_ID;
        } else if(viewId==R.id.lsv_sao){
            reset();
            mLsvSao.setSelected(isSelected);
            gmicID = GlobalConst.DATA_GMIC_SAN_P_ID;
        } else if(viewId==R.id.lsv_tokyo){
            reset();
            mLsvTokyo.setSelected(isSelected);
            gmicID = GlobalConst.DATA_GMIC_TOKYO_ID;
        }
    }

    /**
     * This unmarks all five location views. Every branch of onSelected calls it before marking a
     * single view.
     */
    private void reset(){
        mLsvBeijing.setSelected(false);
        mLsvTel.setSelected(false);
        mLsvBan.setSelected(false);
        mLsvSao.setSelected(false);
        mLsvTokyo.setSelected(false);
    }
}
