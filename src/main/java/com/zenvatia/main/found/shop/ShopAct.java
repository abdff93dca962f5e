/*
 * Hosts the shop's three tabs and switches their fragments inside one content frame. Tapping a tab
 * container forwards to its radio button. onCheckedChanged then records the position in mCurrPos,
 * shows the matching fragment, broadcasts ACTION_FRESH locally with that position, and unchecks
 * the other buttons. A tab's fragment is created only when no fragment with its tag exists; after
 * that it is only hidden or shown, so each tab keeps its state while another is visible.
 */
package com.zenvatia.main.found.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.ShopMallFgt;
import com.zenvatia.main.found.shop.me.ShopMeFgt;
import com.zenvatia.main.found.shop.shopcart.ShopShopCartFgt;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICBaseFgt;

/**
 * 商铺界面
 */
public class ShopAct extends GMICBaseAct implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Local broadcast action sent on each tab selection; its TAG_NAME extra carries the selected
     * position, 0, 1 or 2.
     */
    public static final String ACTION_FRESH = "gmic.shop.refresh";
    public static final String TAG_NAME = "TAG_NAME";

    /**
     * 展示的fragment的标识
     */
    public static final String TAGS[] = {"TAB_FOUND", "TAB_SHOP_CART", "TAB_ME"};

    /**
     * 发现fragment标识
     */
    public static final int FRAG_FOUND = 0;
    /**
     * 购物车fragment标识
     */
    public static final int FRAG_SHOP_CART = 1;
    /**
     * 我的fragment标识
     */
    public static final int FRAG_ME = 2;


    private Fragment mFragment;
    private FragmentTransaction mTransaction;
    private final RadioButton[] mRadioBtns = new RadioButton[3];
    private FrameLayout mContentView;
    /**
     * Index of the selected tab; it stays unchanged if a checked button matches none of the three
     * ids.
     */
    private int mCurrPos;

    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        initView();
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(R.id.content_frame);
        mRadioBtns[FRAG_FOUND] = (RadioButton) findViewById(R.id.rb_1);
        mRadioBtns[FRAG_SHOP_CART] = (RadioButton) findViewById(R.id.rb_2);
        mRadioBtns[FRAG_ME] = (RadioButton) findViewById(R.id.rb_3);
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.rl_3).setOnClickListener(this);

        for (int i = 0; i < mRadioBtns.length; i++) {
            mRadioBtns[i].setOnCheckedChangeListener(this);
        }
        // Selects the first tab on creation: performClick checks the button, which runs
        // onCheckedChanged and adds the first fragment.
        mRadioBtns[FRAG_FOUND].performClick();
    }

    @Override
    public void onClick(View v) {
        if (mRadioBtns == null || mRadioBtns.length < 3) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.rl_1) {
            // Forwarding to performClick sends container taps down the same path as button taps. A
            // RadioButton that is already checked does not toggle off, so tapping the current tab
            // again changes nothing and sends no broadcast.
            mRadioBtns[FRAG_FOUND].performClick();
        } else if (vId == R.id.rl_2) {
            mRadioBtns[FRAG_SHOP_CART].performClick();
        } else if (vId == R.id.rl_3) {
            mRadioBtns[FRAG_ME].performClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When toggleRadio unchecks the other buttons, they re-enter here with isChecked false and
        // stop at this check, so only the newly selected button causes a switch.
        if (!isChecked) {
            return;
        }
        int bvId = buttonView.getId();
        if (bvId == R.id.rb_1) {
            mCurrPos = FRAG_FOUND;
        } else if (bvId == R.id.rb_2) {
            mCurrPos = FRAG_SHOP_CART;
        } else if((bvId == R.id.rb_3)){
            mCurrPos = FRAG_ME;
        }
        // Every selection, including the first one made from initView, both switches the fragment
        // and sends ACTION_FRESH.
        showFragmentByPos(mCurrPos);
        Intent intent = new Intent(ACTION_FRESH);
        intent.putExtra(TAG_NAME,mCurrPos);
        mLocalBroadcastManager.sendBroadcast(intent);
        // The other buttons are unchecked by hand, which keeps only one tab checked at a time.
        toggleRadio(bvId);
    }

    private void toggleRadio(int resId) {
        if (mRadioBtns == null || mRadioBtns.length < 3) {
            return;
        }
        for (RadioButton radioBtn : mRadioBtns) {
            if (radioBtn.getId() != resId) {
                radioBtn.setChecked(false);
            }
        }
    }

    /**
     * 显示特定的fragment
     *
     * @param pos fragment标识
     * @return 将要显示的fragment对象
     */
    private Fragment showFragmentByPos(int pos) {
        // Walks every tag once. The target tab's fragment is added if none exists yet, or shown if
        // it does. Any other fragment that is still visible is hidden and gets BUNDLE_KEY_IS_HIDEN
        // set to true in its arguments. For example, moving from tab 0 to tab 1 for the first time
        // hides TAB_FOUND and adds a new fragment under TAB_SHOP_CART.
        FragmentManager fm = getSupportFragmentManager();
        mFragment = null;
        String currentTag = TAGS[pos];
        for (String tagName : TAGS) {
            Fragment fgt = fm.findFragmentByTag(tagName);
            if (fgt == null && tagName.equals(currentTag)) {
                fgt = newFragmentByPos(pos);
                mTransaction = fm.beginTransaction();
                mTransaction.add(R.id.content_frame, fgt, tagName);
                // Each step commits its own transaction with commitAllowingStateLoss, so a switch
                // made after the activity state has been saved does not throw, though that switch
                // may not be restored.
                mTransaction.commitAllowingStateLoss();
                mFragment = fgt;
            } else if (fgt != null && tagName.equals(currentTag)) {
                mTransaction = fm.beginTransaction();
                mTransaction.show(fgt);
                mTransaction.commitAllowingStateLoss();
                mFragment = fgt;
            } else if (fgt != null && !tagName.equals(currentTag) && !fgt.isHidden()) {
                mTransaction = fm.beginTransaction();
                mTransaction.hide(fgt);
                mTransaction.commitAllowingStateLoss();
                Bundle bundle = fgt.getArguments();
                if (bundle != null) {
                    bundle.putBoolean(GMICBaseFgt.BUNDLE_KEY_IS_HIDEN, true);
                }
            }
        }
        return mFragment;
    }

    @SuppressWarnings("ResourceType")
    private Fragment newFragmentByPos(int pos) {
        // Maps a tab position to a new fragment; positions outside 0–2 give null, and no arguments
        // are set. Each new fragment starts with BUNDLE_KEY_IS_HIDEN false.
        Fragment frm = null;
        switch (pos) {
            case FRAG_FOUND:
                frm = new ShopMallFgt();
                break;
            case FRAG_SHOP_CART:
                frm = new ShopShopCartFgt();
                break;
            case FRAG_ME:
                frm = new ShopMeFgt();
                break;
        }
        if (frm != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(GMICBaseFgt.BUNDLE_KEY_IS_HIDEN, false);
            frm.setArguments(bundle);
        }
        return frm;
    }


}
