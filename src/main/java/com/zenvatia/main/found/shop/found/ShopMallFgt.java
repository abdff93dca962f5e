/*
 * Fetches the shop list once when the view is created, sorts the reply into one of four cases, and
 * rebuilds the title bar and pager to match. onCreateView binds the views, initView wires the
 * title bar and pager listeners, and initData sends the request. Every callback outcome goes
 * through dealData or straight to changeView. changeView clears the shared fgtList, sets the title
 * through setTitle, refills the list and installs a fresh adapter that reads it. Tab clicks move
 * the pager and page selection moves the tab, so the two stay in step.
 */
package com.zenvatia.main.found.shop.found;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.ShopAct;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.shop.ShopFoundListRes;
import com.zenvatia.sdk.bean.shop.ShopFoundListResp;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.view.TitleBarView;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明：商铺新发现
 * 获取商铺信息
 * TYPE_PRODUCT_ONLY = 1;只有商品
 * TYPE_TICKET_ONLY = 2;只有门票
 * BOTH = 0;两个都有
 * TYPE_NULL = 3;两个都没有
 */

public class ShopMallFgt extends GMICBaseFgt implements TitleBarView.OnTabItemClick, ViewPager.OnPageChangeListener {

    private static final int PAGE_PRODUCT = 100;
    private static final int PAGE_TICKET = 200;
    /**
     * These four codes pick which tabs and pages changeView builds: 0 gives both, 1 products only,
     * 2 tickets only, 3 neither.
     */
    private static final int TYPE_PRODUCT_ONLY = 1;
    private static final int TYPE_TICKET_ONLY = 2;
    private static final int TYPE_BOTH = 0;
    private static final int TYPE_NULL = 3;

    @BindView(R.id.viewpager_shop_content)
    ViewPagerFixed mViewpager;
    @BindView(R.id.title_bar)
    TitleBarView mTitle;
    private Unbinder mBind;
    /**
     * Shared state: changeView refills this list and the adapter takes both its count and its
     * pages from it, so list order is page order.
     */
    private ArrayList<Fragment> fgtList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_shop_mall, container, false);
        // Binding must come first because initView and setTitle use mTitle and mViewpager.
        mBind = ButterKnife.bind(this, view);
        initView();
        // initView runs first because it creates fgtList, which the add cases in changeView use
        // without a null check.
        initData();
        return view;
    }

    private void initView() {
        mTitle.setCallBack(this);
        fgtList = new ArrayList<>();
        mViewpager.addOnPageChangeListener(this);
        mTitle.setTitle(getString(R.string.shop_tab_found), -1);
    }

    private void initData() {
        //获取数据后重增 fgt 添加进入viewpager adapter里
        HashMap<String, String> serExtra = new HashMap<>();
        // Every outcome ends in a view change: a failure, a non-OK status or a null result all
        // give TYPE_NULL.
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_SHOP_LIST")
                , serExtra
                , true
                , ShopFoundListResp.class
                , new ReqCallBack<ShopFoundListResp>() {
                    @Override
                    public void onSuccess(ShopFoundListResp data) {
                        if (data.status_code == GMICResponse.CODE_OK) {
                            if (data.result != null) {
                                dealData(data.result);
                            } else {
                                changeView(TYPE_NULL);
                            }
                        } else {
                            changeView(TYPE_NULL);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        changeView(TYPE_NULL);
                    }
                });
    }

    /**
     * Null and empty lists count the same. For example, 2 products and null tickets give
     * TYPE_PRODUCT_ONLY, while null products and 0 tickets give TYPE_NULL.
     */
    private void dealData(ShopFoundListRes result) {
        if (result == null) {
            changeView(TYPE_NULL);
        } else {
            if (result.products != null && result.products.size() > 0
                    && result.tickets != null && result.tickets.size() > 0) {
                //两个都有
                changeView(TYPE_BOTH);
            } else if (result.products != null && result.products.size() > 0) {
                //只有商品
                changeView(TYPE_PRODUCT_ONLY);
            } else if (result.tickets != null && result.tickets.size() > 0) {
                //只有门票
                changeView(TYPE_TICKET_ONLY);
            } else {
                changeView(TYPE_NULL);
            }
        }
    }

    /**
     * 改变界面显示
     */
    private void changeView(int type) {
        // unbind sets mTitle to null in onDestroy, so a reply that arrives after that changes
        // nothing.
        if (mTitle != null) {
            // Clearing first stops pages from an earlier call from piling up.
            if (fgtList != null && fgtList.size() > 0) {
                fgtList.clear();
            }
            //设置标题
            setTitle(type);
            switch (type) {
                case TYPE_BOTH://两个都有, add两个fgt
                    // Ticket goes at index 0 and product at index 1, matching the tab order given
                    // to setTwoTab.
                    fgtList.add(new ShopFoundFgt(ShopFoundFgt.TYPE_TICKET, ShopFoundFgt.COL_TICKET));
                    fgtList.add(new ShopFoundFgt(ShopFoundFgt.TYPE_PRODUCT, ShopFoundFgt.COL_PRODUCT));
                    break;
                case TYPE_PRODUCT_ONLY://只有商品,add 商品fgt
                    fgtList.add(new ShopFoundFgt(ShopFoundFgt.TYPE_PRODUCT, ShopFoundFgt.COL_PRODUCT));
                    break;
                case TYPE_TICKET_ONLY://只有门票 add 门票fgt
                    fgtList.add(new ShopFoundFgt(ShopFoundFgt.TYPE_TICKET, ShopFoundFgt.COL_TICKET));
                    break;
                // The list stays empty here, so getCount returns 0 and the pager shows no page.
                case TYPE_NULL://都没有  fgt.size == 0
                    if (fgtList == null) {
                        fgtList = new ArrayList<>();
                    }
                    break;
            }
            // A new adapter each time makes the pager read the new count and pages.
            mViewpager.setAdapter(new CViewPagerAdapter(getChildFragmentManager()));
        }
    }

    private void setTitle(int type) {
        if (mTitle != null) {
            switch (type) {
                case TYPE_BOTH:
                    mTitle.setTwoTab(R.string.shop_fount_title_ticket, R.string.shop_fount_title_product);
                    // Selects the first tab, the ticket one, which lines up with page 0 of the
                    // list.
                    mTitle.setCurrPos(0);
                    break;
                case TYPE_PRODUCT_ONLY:
                    mTitle.setTitle(getString(R.string.shop_fount_title_product), -1);
                    break;
                case TYPE_TICKET_ONLY:
                    mTitle.setTitle(getString(R.string.shop_fount_title_ticket), -1);
                    break;
                case TYPE_NULL:
                    mTitle.setTitle(getString(R.string.shop_tab_found), -1);
                    break;
            }
        }
    }

    @Override
    public void OnItemChanges(int index) {
        // The tab index is used directly as the page index, so tab order must match fgtList order.
        setViewPagerIndex(index);
    }

    public void setViewPagerIndex(int index) {
        if (mViewpager != null) {
            mViewpager.setCurrentItem(index);
        }
    }

    @Override
    public void onIvBack() {
        // Back only finishes the screen when it is hosted by ShopAct; any other host ignores it.
        if (getActivity() != null && getActivity() instanceof ShopAct) {
            getActivity().finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes a swiped-to page back to the title bar, the reverse of OnItemChanges.
        mTitle.setPageIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound views to null, which is what changeView and setTitle check for.
        if (mBind != null) mBind.unbind();
    }

    /**
     * Serves pages from fgtList, but reuses a fragment the manager already holds for a position.
     */
    private class CViewPagerAdapter extends FragmentPagerAdapter {
        private final FragmentManager mFragmentManager;

        private CViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // This is the tag FragmentPagerAdapter gives the pages it adds: the view id and the
            // item id, which is the position by default. A page that already exists is returned in
            // place of the list entry.
            String name = "android:switcher:" + R.id.viewpager_shop_content + ":" + position;
            Fragment fgt = mFragmentManager.findFragmentByTag(name);
            if (fgt == null) {
                if (fgtList != null && fgtList.size() > position) {
                    fgt = fgtList.get(position);
                } else if (fgt == null && (fgtList == null || fgtList.size() == 0)) {
                    //没数据
                    fgt = new ShopFoundFgt(position == 0 ? ShopFoundFgt.TYPE_TICKET : ShopFoundFgt.TYPE_PRODUCT,
                            position == 0 ? ShopFoundFgt.COL_TICKET : ShopFoundFgt.COL_PRODUCT);
                }
            }
            return fgt;
        }

        @Override
        public int getCount() {
            // Gives 2 pages for TYPE_BOTH, 1 for either single type and 0 for TYPE_NULL.
            return fgtList == null ? 0 : fgtList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles; the title bar supplies the labels.
            return null;
        }
    }
}
