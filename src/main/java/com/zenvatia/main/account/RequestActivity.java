/*
 * Hosts two request lists, received (RequestAcceptFgt) and sent (RequestSendFgt), in a ViewPager
 * kept in step with a MainTwoTab header. The screen runs only when GlobalConst.DATA_GMIC_ID equals
 * DATA_GMIC_BEIJING_2017; otherwise it shows a toast and finishes before binding views. Tapping a
 * tab moves the pager through OnTItemChanges, and page changes reach onPageSelected, which updates
 * the tab. When opened from a notification as the task root, leaving by the back key or
 * finishActivity starts MainAct first.
 */
package com.zenvatia.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.mng.ExhibitorNotifyMng;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.MainTwoTab;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 展会请求页面
 */
public class RequestActivity extends GMICBaseAct implements ViewPager.OnPageChangeListener, MainTwoTab.ITwoSetItem {
    private RequestAcceptFgt mRequestAcceptFgt;
    private RequestSendFgt mRequestSendFgt;
    /**
     * Index of the selected page. It must be set before getFragment, which instantiates the page
     * at this index.
     */
    private int currFgtPos;
    @BindView(R.id.iv_request_back) ImageView mIvRequestBack;
    @BindView(R.id.two_tab) MainTwoTab mTwoTab;
    @BindView(R.id.viewpager_request_content) ViewPagerFixed mViewpagerRequestContent;
    /**
     * Pages in tab order: index 0 is received and 1 is sent. The adapter falls back to this list
     * when the FragmentManager holds no fragment for a position.
     */
    private ArrayList<Fragment> fgtList;
    private Unbinder mBind;
    public static final String KEY_FROM_NOTIFY = "is_notity";//用于判断是否从通知进入,以便返回时跳转至主界面
    /**
     * Read from KEY_FROM_NOTIFY. Together with isTaskRoot it decides whether leaving opens
     * MainAct.
     */
    private boolean fromNotify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_request);
        int gmicID = GlobalConst.DATA_GMIC_ID;
        if (gmicID != GlobalConst.DATA_GMIC_BEIJING_2017) {
            ToastUtil.showToast(getString(R.string.exhi_request_beijing_only));
            // Finishing here skips ButterKnife.bind, so mBind stays null and the null check in
            // onDestroy skips unbind.
            finish();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                fromNotify = intent.getBooleanExtra(KEY_FROM_NOTIFY, false);
            }
            mBind = ButterKnife.bind(this);
            // The header starts on the first tab, matching the pager's first page.
            mTwoTab.setPageIndex(0);
            mTwoTab.setSubTabs(R.string.request_title_accept,
                    R.string.request_title_send);
            mTwoTab.setCallBack(this);
            fgtList = new ArrayList<Fragment>();
            mRequestAcceptFgt = new RequestAcceptFgt();
            mRequestSendFgt = new RequestSendFgt();
            fgtList.add(mRequestAcceptFgt);
            fgtList.add(mRequestSendFgt);
            mViewpagerRequestContent.setAdapter(new CViewPagerAdapter(getSupportFragmentManager()));
            mViewpagerRequestContent.addOnPageChangeListener(this);
        }
    }

    @OnClick(R.id.iv_request_back) public void onClick() {
        finish();
    }

    @Override protected void onResume() {
        super.onResume();
        // 请求进入后，如果还有红点，消除掉
        ExhibitorNotifyMng.getInstance().resetBooking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBind != null) {
            mBind.unbind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果是从通知进入且为任务栈根，跳转至主界面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fromNotify && isTaskRoot()) {
            Intent intent = new Intent(this, MainAct.class);
            startActivity(intent);
            finish();
            // Returns false after finishing, so the key is not passed on to the default back
            // handling.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void finishActivity() {
        //如果是从通知进入且为任务栈根，跳转至主界面
        if (fromNotify && isTaskRoot()) {
            Intent intent = new Intent(this, MainAct.class);
            startActivity(intent);
            finish();
        } else {
            // Both branches finish; the only difference is whether MainAct is started first.
            finish();
        }
    }

    private class CViewPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager mFragmentManager;

        private CViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {

            // This is the tag FragmentPagerAdapter gives its fragments, for example
            // "android:switcher:" + id + ":1" for the sent page. An instance the FragmentManager
            // already holds is reused before fgtList is consulted.
            String name = "android:switcher:" + R.id.viewpager_request_content + ":" + position;
            Fragment fgt = mFragmentManager.findFragmentByTag(name);

            if (fgt == null) {
                if (fgtList != null && fgtList.size() > position) {
                    fgt = fgtList.get(position);
                } else {
                    // A position past the end of fgtList yields null.
                    fgt = null;
                }
            }

            return fgt;
        }

        @Override
        public int getCount() {
            // Always 2 once onCreate has run to completion, and 0 when the screen finished early.
            return fgtList == null ? 0 : fgtList.size();
        }

        /**
         * No titles are supplied; the tab labels come from setSubTabs in onCreate.
         */
        @Override public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    @Override
    public void OnTItemChanges(int position) {
        // Changing the pager page leads to onPageSelected, which sets the tab index again.
        setViewPagerIndex(position);
    }

    public void setViewPagerIndex(int index) {
        if (mViewpagerRequestContent != null) {
            mViewpagerRequestContent.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {

            case 0:
                currFgtPos = 0;

                // A missing fragment is recreated and also swapped into fgtList, so the adapter's
                // fallback returns the same instance.
                if (mRequestAcceptFgt == null) {
                    mRequestAcceptFgt = new RequestAcceptFgt();

                    if (fgtList != null && fgtList.size() > 0) {
                        fgtList.remove(0);
                        fgtList.add(0, mRequestAcceptFgt);
                    }
                }

                // A held fragment without a view is replaced by the instance the pager adapter
                // returns for currFgtPos, provided it has the expected type.
                if (mRequestAcceptFgt.getView() == null) {
                    Object fgt = getFragment();

                    if (fgt == null) {
                        // Returning here also skips the mTwoTab.setPageIndex call below.
                        return;
                    }

                    if (fgt instanceof RequestAcceptFgt) {
                        mRequestAcceptFgt = (RequestAcceptFgt) fgt;
                    }
                }
                break;
            case 1:
                currFgtPos = 1;

                if (mRequestSendFgt == null) {
                    mRequestSendFgt = new RequestSendFgt();

                    if (fgtList != null && fgtList.size() > 1) {
                        fgtList.remove(1);
                        fgtList.add(1, mRequestSendFgt);
                    }
                }

                // Same lookup as for the received page, at index 1.
                if (mRequestSendFgt.getView() == null) {
                    Object fgt = getFragment();

                    if (fgt == null) {
                        return;
                    }

                    if (fgt instanceof RequestSendFgt) {
                        mRequestSendFgt = (RequestSendFgt) fgt;
                    }
                }
                break;
        }

        // Keeps the tab header in step when the page changes.
        mTwoTab.setPageIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private Object getFragment() {
        Object fgt = null;

        if (mViewpagerRequestContent != null) {
            PagerAdapter pa = mViewpagerRequestContent.getAdapter();

            if (pa != null) {
                // FragmentPagerAdapter.instantiateItem returns the fragment already tagged for
                // this position, or gets one through getItem.
                fgt = pa.instantiateItem(mViewpagerRequestContent, currFgtPos);
            }
        }

        return fgt;
    }
}
