/*
 * Hosts two pages in a ViewPager, a summit list at index 0 and a speaker list at index 1, served
 * from fgtList by a FragmentPagerAdapter. onCreateView builds both fragments, the list and the
 * adapter. The page change listener records the page in currFgtPos and, when the held fragment has
 * no view, takes the instance the adapter manages. It then reports the page to an optional
 * OnItemChanged callback. refreshData reports the current page again and asks both fragments to
 * reload.
 */
package com.zenvatia.main.conference;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.conference.view.SummitFgt;
import com.zenvatia.main.speaker.view.SpeakerFgt;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class AgendaFgt extends GMICBaseFgt {

    private ViewPagerFixed mViewPager;
    /**
     * Starts at 0, matching the first page shown, and is changed only by onPageSelected.
     */
    private int currFgtPos;
    private List<Fragment> fgtList;
    private SummitFgt mSummitFgt;
    private SpeakerFgt mSpeakerFgt;
    private OnItemChanged iCallBack = null;
    private CViewPagerAdapter cVPAdapter;
    private final int TAB_CONF = 0;
    private final int TAB_SPEAKER = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fgt_schedule, container, false);
        mViewPager = (ViewPagerFixed) mView.findViewById(R.id.view_pager_schedule);
        // A limit of 2 covers every other page when there are only two, so neither page is
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mSummitFgt = new SummitFgt();
        mSpeakerFgt = new SpeakerFgt();
        fgtList = new ArrayList<>();
        fgtList.add(mSummitFgt);
        fgtList.add(mSpeakerFgt);
        // The child fragment manager makes the pages belong to this fragment, and it is also where
        // getItem looks up tags.
        cVPAdapter = new CViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(cVPAdapter);
        // Only page changes trigger the callback. The initial page 0 is not reported until a
        // change or a refreshData call.
        mViewPager.addOnPageChangeListener(pageChangeListener);
        return mView;
    }
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case TAB_CONF:
                    currFgtPos = TAB_CONF;
                    // If the field was cleared, a new fragment is made and placed back at index 0
                    // of fgtList so getItem can return it.
                    if (mSummitFgt == null) {
                        mSummitFgt = new SummitFgt();
                        if (fgtList != null && fgtList.size() > 0) {
                            fgtList.remove(0);
                            fgtList.add(0, mSummitFgt);
                        }
                    }
                    // When the held fragment has no view, the adapter's own instance at currFgtPos
                    // is fetched and adopted if it is a SummitFgt. A null result returns early and
                    // skips the callback.
                    if (mSummitFgt.getView() == null) {
                        Object fgt = getFragment();
                        if (fgt != null) {
                            if (fgt instanceof SummitFgt) {
                                mSummitFgt = (SummitFgt) fgt;
                            }
                        } else {
                            return;
                        }
                    }
                    break;

                case TAB_SPEAKER:
                    currFgtPos = TAB_SPEAKER;
                    if (mSpeakerFgt == null) {
                        mSpeakerFgt = new SpeakerFgt();
                        // Same slot replacement as the summit page, at index 1 and only when the
                        // list holds at least two entries.
                        if (fgtList != null && fgtList.size() > 1) {
                            fgtList.remove(1);
                            fgtList.add(1, mSpeakerFgt);
                        }
                    }
                    // Here a null fragment also returns before hiddenTVLetter and the callback
                    // run, while a non-null fragment of another type leaves mSpeakerFgt unchanged.
                    if (mSpeakerFgt.getView() == null) {
                        Object fgt = getFragment();
                        if (fgt == null) {
                            return;
                        }
                        if (fgt instanceof SpeakerFgt) {
                            mSpeakerFgt = (SpeakerFgt) fgt;
                        }
                    }
                    // Runs on each switch to the speaker page, after any replacement of the
                    // instance above.
                    mSpeakerFgt.hiddenTVLetter();
                    break;
            }
            if (iCallBack != null) {
                iCallBack.OnItemChanges(currFgtPos);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Returns null until onCreateView has set the pager and adapter. Otherwise
     * FragmentPagerAdapter.instantiateItem returns the fragment already attached under the page's
     * tag, or one from getItem.
     */
    private Object getFragment() {
        Object fragment = null;
        if (mViewPager != null) {
            PagerAdapter mPagerAdapter = mViewPager.getAdapter();
            if (mPagerAdapter != null) {
                fragment = mPagerAdapter.instantiateItem(mViewPager, currFgtPos);
            }
        }
        return fragment;
    }

    /**
     * Does nothing before onCreateView. A change of index reaches the callback through
     * onPageSelected.
     */
    public void setViewPagerIndex(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    public void setCallBack(OnItemChanged iBack) {
        iCallBack = iBack;
    }

    /**
     * Reports currFgtPos even if no page change has happened, then reloads whichever fragments are
     * held.
     */
    public void refreshData() {
        if (iCallBack != null) {
            iCallBack.OnItemChanges(currFgtPos);
        }
        if (mSummitFgt != null) {
            mSummitFgt.refreshSummit();
        }
        if (mSpeakerFgt != null) {
            mSpeakerFgt.refreshSpeaker();
        }
    }


    public class CViewPagerAdapter extends FragmentPagerAdapter {
        private final FragmentManager mFragmentManager;

        public CViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // 先按标签查找已存在的fragment，避免重复创建。
            String name = "android:switcher:" + R.id.view_pager_schedule
                    + ":" + position;
            // The tag has the form FragmentPagerAdapter uses for an added page when the item id
            // equals the position. A restored fragment is therefore preferred over the fresh one
            // in fgtList.
            Fragment fgt = mFragmentManager.findFragmentByTag(name);
            if (fgt == null) {
                // Positions past the end of the list, or a null list, yield null.
                if (fgtList != null && fgtList.size() > position) {
                    fgt = fgtList.get(position);
                } else {
                    fgt = null;
                }
            }
            return fgt;
        }

        @Override
        public int getCount() {
            // Follows fgtList, so the count is 0 until onCreateView builds the list and 2
            // afterwards.
            return fgtList == null ? 0 : fgtList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return null;
        }
    }

    /**
     * Receives the page index, TAB_CONF or TAB_SPEAKER, after each page selection and on
     * refreshData.
     */
    public interface OnItemChanged {
        void OnItemChanges(int position);
    }

}
