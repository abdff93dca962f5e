/*
 * Shows the user's orders on two pages, tickets and products, each a MyTicketOrderFgt built with
 * its type, inside a ViewPager whose tabs live in a TitleBarView. Tab clicks move the pager
 * through OnItemChanges, and page changes come back through onPageSelected, which moves the tab
 * highlight, so the two stay in step. fgtList holds the two fragments at positions 0 and 1 and
 * feeds the adapter. Without a login the screen closes and opens the login screen.
 */
package com.zenvatia.main.found.shop.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvatia.login.login.LoginActNew;
import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.TitleBarView;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderAct extends GMICBaseAct implements ViewPager.OnPageChangeListener, TitleBarView.OnTabItemClick {

    @BindView(R.id.title_bar)
    TitleBarView mTitleBar;

    @BindView(R.id.viewpager_shop_content)
    ViewPagerFixed mViewpage;

    /**
     * These fields mirror fgtList entries 0 and 1. onPageSelected may swap them for the instance
     * the pager actually holds.
     */
    private MyTicketOrderFgt mMyTicketOrderFgt;

    private MyTicketOrderFgt mMyProductOrderFgt;

    //订单fgt集合
    private ArrayList<Fragment> fgtList;

    /**
     * Index of the selected page. getFragment reads it, so onPageSelected must set it first.
     */
    private int currFgtPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_order);
        ButterKnife.bind(this);

        initView();
        initTitle();

        // Checked after the pager is set up, so the fragments are created even when the screen
        // closes at once.
        if (UserMng.getInstance().getLoginUser() == null) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
            startActivity(new Intent(this, LoginActNew.class));
        }
    }

    private void initView() {
        fgtList = new ArrayList<>();

        mMyTicketOrderFgt = new MyTicketOrderFgt(MyTicketOrderFgt.TYPE_TICKET);
        mMyProductOrderFgt = new MyTicketOrderFgt(MyTicketOrderFgt.TYPE_PRODUCT);

        fgtList.add(mMyTicketOrderFgt);
        fgtList.add(mMyProductOrderFgt);

        mViewpage.setAdapter(new CViewPagerAdapter(getSupportFragmentManager()));
        mViewpage.addOnPageChangeListener(this);
    }

    private class CViewPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager mFragmentManager;

        /**
         * Constructor.
         *
         * @param fm the FragmentManager to use.
         */
        private CViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // This is the tag FragmentPagerAdapter gives to the fragments it adds. A fragment the
            // FragmentManager restored after recreation is therefore reused before falling back to
            // the new instance in fgtList. A position past the end of the list yields null.
            String name = "android:switcher:" + R.id.viewpager_shop_content + ":" + position;
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                if (fgtList != null && fgtList.size() > position) {
                    fragment = fgtList.get(position);
                } else {
                    fragment = null;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero pages when the list was never built.
            return fgtList == null ? 0 : fgtList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles here; the tab labels come from the title bar.
            return null;
        }

    }

    private void initTitle() {
        //设置tab
        mTitleBar.setTwoTab(R.string.shop_fount_title_ticket, R.string.shop_fount_title_product);
        mTitleBar.setCurrPos(0);
        mTitleBar.setCallBack(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                currFgtPos = 0;
                // Recreates a missing fragment and puts it back in the same list slot, so the
                // adapter and the field agree.
                if (mMyTicketOrderFgt == null) {
                    mMyTicketOrderFgt = new MyTicketOrderFgt(MyTicketOrderFgt.TYPE_TICKET);
                    if (fgtList != null && fgtList.size() > 0) {
                        fgtList.remove(0);
                        fgtList.add(0, mMyTicketOrderFgt);
                    }
                }
                // A fragment without a view may not be the one on screen, so the field takes the
                // instance the adapter resolves for the current position. If none is found, the
                // method returns before setPageIndex and the tab highlight stays where it was.
                if (mMyTicketOrderFgt.getView() == null) {
                    Object fgt = getFragment();
                    if (fgt != null) {
                        if (fgt instanceof MyTicketOrderFgt) {
                            mMyTicketOrderFgt = (MyTicketOrderFgt) fgt;
                        }
                    } else {
                        return;
                    }
                }

                break;
            case 1:
                currFgtPos = 1;
                if (mMyProductOrderFgt == null) {
                    mMyProductOrderFgt = new MyTicketOrderFgt(MyTicketOrderFgt.TYPE_PRODUCT);
                    if (fgtList != null && fgtList.size() > 1) {
                        fgtList.remove(1);
                        fgtList.add(1, mMyProductOrderFgt);
                    }
                }
                if (mMyProductOrderFgt.getView() == null) {
                    Object fgt = getFragment();
                    if (fgt != null) {
                        if (fgt instanceof MyTicketOrderFgt) {
                            mMyProductOrderFgt = (MyTicketOrderFgt) fgt;
                        }
                    } else {
                        return;
                    }
                }

                break;
        }
        // Positions other than 0 and 1 skip both branches and only move the highlight.
        mTitleBar.setPageIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private Object getFragment() {
        Object fragment = null;
        if (mViewpage != null) {
            PagerAdapter adapter = mViewpage.getAdapter();
            if (adapter != null) {
                // instantiateItem returns the fragment the FragmentManager holds under the pager's
                // tag, or otherwise asks getItem for one.
                fragment = adapter.instantiateItem(mViewpage, currFgtPos);
            }
        }
        return fragment;
    }


    @Override
    public void OnItemChanges(int index) {
        // When the page actually changes, setCurrentItem leads to onPageSelected, which moves the
        // tab highlight.
        if (mViewpage != null) {
            mViewpage.setCurrentItem(index);
        }
    }

    @Override
    public void onIvBack() {
        finish();
    }
}
