/*
 * Favorites screen with three tabs (agenda, exhibitor, speaker) over a ViewPagerFixed. It needs a
 * logged-in user; without one it shows a toast, finishes, and leaves the pager and tab fields
 * null. Taps on the tab strip arrive through OnItemChanges and move the pager. Pager swipes arrive
 * through pageChangeListener, which updates currFgtPos, refreshes the stored fragment references
 * and moves the tab strip. The adapter serves pages from the fragment manager by tag first and
 * from fgtList otherwise.
 */
package com.zenvatia.main.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.MainThreeTab;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :  收藏的界面首页
 */
public class MyFavAct extends GMICBaseAct implements MainThreeTab.ISetItem, View.OnClickListener {
    private MainThreeTab mViewTab;
    private ViewPagerFixed mPager;
    private int currFgtPos;
    private List<Fragment> fgtList;
    private CViewPagerAdapter cVPAdapter;
    private FavAgendaFgt mAgendaFgt;
    private FavExhibitorFgt mExhibitorFgt;
    private FavSpeakerFgt mSpeakerFgt;
    /**
     * These indexes match the order of fgtList and of the sub-tab labels set in onCreate.
     */
    private final int TAB_AGENDA = 0;
    private final int TAB_EXHIBITOR = 1;
    private final int TAB_SPEAKER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_fav);

        //Obtain user information
        UserInfo user = UserMng.getInstance().getLoginUser();
        if (user == null) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        } else {
            findViewById(R.id.iv_back_close).setOnClickListener(this);
            mViewTab = (MainThreeTab) findViewById(R.id.view_three_indicator);
            mViewTab.setPageIndex(TAB_AGENDA);
            mViewTab.setSubTabs(R.string.main_tab_schedule, R.string.main_tab_exhibition,
                    R.string.schedule_top_tab_speaker);
            mViewTab.setCallBack(this);
            mPager = (ViewPagerFixed) findViewById(R.id.viewpager_fav);
            // A limit of 2 with three pages keeps every page alive. From page 0, pages 1 and 2 are
            // both within two positions.
            mPager.setOffscreenPageLimit(2);
            mAgendaFgt = new FavAgendaFgt();
            mExhibitorFgt = new FavExhibitorFgt();
            mSpeakerFgt = new FavSpeakerFgt();
            fgtList = new ArrayList<>();
            fgtList.add(mAgendaFgt);
            fgtList.add(mExhibitorFgt);
            fgtList.add(mSpeakerFgt);
            cVPAdapter = new CViewPagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(cVPAdapter);
            mPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * mPager is null when onCreate finished early because nobody was logged in.
     */
    public void setViewPagerIndex(int index) {
        if (mPager != null) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * Obtains the fragment at the current page position
     *
     * @return
     */
    private Object getFragment() {
        Object fragment = null;
        if (mPager != null) {
            PagerAdapter pa = mPager.getAdapter();
            if (pa != null) {
                // On a FragmentPagerAdapter, instantiateItem returns the fragment already added
                // for this position. Otherwise it takes one from getItem and adds it.
                fragment = pa.instantiateItem(mPager, currFgtPos);
            }
        }
        return fragment;
    }

    /**
     * ViewPagerAdapter
     *
     */
    public class CViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * getItem needs this fragment manager to look up fragments that were already added.
         */
        private final FragmentManager mFragmentManager;

        public CViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // This matches the tag FragmentPagerAdapter gives each page, for example
            // "android:switcher:" + pager id + ":2" for position 2. A restored fragment is
            // therefore preferred over the new instance in fgtList.
            String name = "android:switcher:" + R.id.viewpager_fav + ":"
                    + position;
            Fragment fgt = mFragmentManager.findFragmentByTag(name);
            if (fgt == null) {
                // A position at or past the list size yields null.
                if (fgtList != null && fgtList.size() > position)
                    fgt = fgtList.get(position);
                else
                    fgt = null;
            }
            return fgt;
        }

        @Override
        public int getCount() {
            // After a successful onCreate this is 3.
            return fgtList == null ? 0 : fgtList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are given; the labels are shown by MainThreeTab.
            return null;
        }
    }

    @Override
    public void OnItemChanges(int index) {
        setViewPagerIndex(index);
    }

    /**
     * ViewPage Listener
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Each case sets currFgtPos first because getFragment reads it. A null field is recreated
        // and swapped into fgtList at the same index. A fragment with no view yet is replaced by
        // the pager's instance for that position, and a null from getFragment returns before the
        // tab strip is updated.
        public void onPageSelected(int position) {

            switch (position) {
                case TAB_AGENDA:
                    currFgtPos = TAB_AGENDA;
                    if(mAgendaFgt == null){
                        mAgendaFgt = new FavAgendaFgt();
                        if(fgtList != null && fgtList.size()>0){
                            fgtList.remove(0);
                            fgtList.add(0, mAgendaFgt);
                        }
                    }
                    if(mAgendaFgt.getView() == null){
                        Object fgt = getFragment();
                        if(fgt != null){
                            if(fgt instanceof FavAgendaFgt){
                                mAgendaFgt = (FavAgendaFgt)fgt;
                            }
                        }else{
                            return;
                        }
                    }
                    break;

                case TAB_EXHIBITOR:
                    currFgtPos = TAB_EXHIBITOR;
                    if(mExhibitorFgt == null){
                        mExhibitorFgt = new FavExhibitorFgt();
                        if(fgtList != null && fgtList.size()>1){
                            fgtList.remove(1);
                            fgtList.add(1, mExhibitorFgt);
                        }
                    }
                    if(mExhibitorFgt.getView() == null){
                        Object fgt = getFragment();
                        if(fgt != null){
                            if(fgt instanceof FavExhibitorFgt){
                                mExhibitorFgt = (FavExhibitorFgt)fgt;
                            }
                        }else{
                            return;
                        }
                    }
                    break;

                case TAB_SPEAKER:
                    currFgtPos = TAB_SPEAKER;
                    if(mSpeakerFgt == null){
                        mSpeakerFgt = new FavSpeakerFgt();
                        if(fgtList != null && fgtList.size()>2){
                            fgtList.remove(2);
                            fgtList.add(2, mSpeakerFgt);
                        }
                    }
                    if(mSpeakerFgt.getView() == null){
                        Object fgt = getFragment();
                        if(fgt != null){
                            if(fgt instanceof FavSpeakerFgt){
                                mSpeakerFgt = (FavSpeakerFgt)fgt;
                            }
                        }else{
                            return;
                        }
                    }
                    break;
            }
            // This keeps the tab strip in step when the page changes by swiping. A position
            // outside 0 to 2 re-selects the previous tab.
            mViewTab.setPageIndex(currFgtPos);
        }

        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * click listener
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back/close view is registered with this listener.
        if(v.getId() == R.id.iv_back_close){
            finish();
        }
    }
}
