/*
 * Hosts two tabs in a ViewPager, contacts at index 0 and recent chats at index 1, and covers them
 * with a login prompt while no user is logged in. The login check runs when the view is created
 * and again on every resume. On each page change the fragment records the tab index and, if the
 * tab fragment it holds has no view, re-fetches the live instance from the pager adapter before
 * reporting the tab to an OnEventListener. It also forwards unread-count changes from the chat tab
 * and exposes refresh, invite and tab-switch calls to its host.
 */
package com.zenvatia.main.message;

import android.content.Intent;
import android.net.Uri;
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
import com.zenvatia.main.message.view.ContactFgt;
import com.zenvatia.main.message.view.RecentChatFgt;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.user.UserMng;

import java.util.ArrayList;
import java.util.List;

public class MessageFgt extends GMICBaseFgt implements View.OnClickListener, RecentChatFgt.OnMsgChanged {
    public static final int TAB_CONTACT = 0;
    public static final int TAB_RECENT_CHAT = 1;
    private ContactFgt mContactFgt;
    private RecentChatFgt mRecentChatFgt;
    private List<Fragment> fgtList;
    private CViewPagerAdapter cVPAdapter;
    private ViewPager mViewPager;
    private View mNoLoginView;
    /**
     * Index of the tab last selected through onPageSelected, either TAB_CONTACT or
     * TAB_RECENT_CHAT. It starts at 0 and is also the position that getFragment asks the adapter
     * for.
     */
    private int currFgtPos;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fgt_message, container, false);
        mNoLoginView = mRootView.findViewById(R.id.view_no_login);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager_msg);
        // With only two pages, a limit of 2 keeps both tab fragments alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        mContactFgt = new ContactFgt();
        mRecentChatFgt = new RecentChatFgt();
        // Registered so that unread-count changes in the chat list reach onRefreshUnreadCount
        // below.
        mRecentChatFgt.setCallBack(this);
        fgtList = new ArrayList<>();
        // List order fixes the page index: contacts at 0 and recent chats at 1, matching the TAB_
        // constants.
        fgtList.add(mContactFgt);
        fgtList.add(mRecentChatFgt);
        cVPAdapter = new CViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(cVPAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        checkLogin();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLogin();
    }

    private void checkLogin() {
        // The views are null until onCreateView has run, so an earlier call does nothing.
        if (mNoLoginView != null) {
            if (!UserMng.getInstance().isLogin()) {
                mNoLoginView.setVisibility(View.VISIBLE);
                // The listener is attached on each check made while logged out, and onClick uses
                // it to open the login screen.
                mRootView.findViewById(R.id.btn_login).setOnClickListener(this);
            } else {
                mNoLoginView.setVisibility(View.GONE);
            }
        }
    }
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Object fgt;
            switch (position) {
                case TAB_RECENT_CHAT:
                    currFgtPos = TAB_RECENT_CHAT;
                    if (mRecentChatFgt == null) {
                        mRecentChatFgt = new RecentChatFgt();
                        if (fgtList != null && fgtList.size() > 1) {
                            fgtList.remove(1);
                            fgtList.add(1, mRecentChatFgt);
                        }
                    }
                    // If the held fragment has no view, the adapter is asked for the instance at
                    // currFgtPos. When that instance has the right class, it replaces the stored
                    // reference.
                    if (mRecentChatFgt.getView() == null) {
                        fgt = getFragment();
                        if (fgt != null) {
                            if (fgt instanceof RecentChatFgt) {
                                mRecentChatFgt = (RecentChatFgt) fgt;
                            }
                        } else {
                            // When no fragment comes back, the method returns without notifying
                            // the listener of the tab change.
                            return;
                        }
                    }
                    break;
                case TAB_CONTACT:
                    currFgtPos = TAB_CONTACT;
                    if (mContactFgt == null) {
                        mContactFgt = new ContactFgt();
                        if (fgtList != null && fgtList.size() > 0) {
                            fgtList.remove(0);
                            fgtList.add(0, mContactFgt);
                        }
                    }
                    if (mContactFgt.getView() == null) {
                        fgt = getFragment();
                        if (fgt != null) {
                            if (fgt instanceof ContactFgt) {
                                mContactFgt = (ContactFgt) fgt;
                            }
                        } else {
                            return;
                        }
                    }
                    break;
            }
            if (iCallBack != null) {
                iCallBack.onItemChanges(currFgtPos);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * FragmentPagerAdapter.instantiateItem returns the fragment already added for the position, or
     * adds the one from getItem. It depends on currFgtPos having been updated first.
     */
    private Object getFragment() {
        Object o = null;
        if (mViewPager != null) {
            PagerAdapter pa = mViewPager.getAdapter();
            if (pa != null) {
                o = pa.instantiateItem(mViewPager, currFgtPos);
            }
        }
        return o;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            // The login screen is reached through an ACTION_VIEW intent on a custom URI, so intent
            // resolution picks the target activity rather than a class reference.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://loginnew"));
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onRefreshUnreadCount() {
        if (iCallBack != null) {
            iCallBack.onRefreshUnreadCount();
        }
    }

    public interface OnEventListener {
        void onItemChanges(int positions);

        void onRefreshUnreadCount();
    }

    private class CViewPagerAdapter extends FragmentPagerAdapter {
        private final FragmentManager mFragmentManager;

        CViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter tags the fragments it adds as android:switcher:<pager
            // id>:<position>. Reusing a fragment already registered under that tag avoids handing
            // back a second instance for the same page.
            String name = "android:switcher:" + R.id.view_pager_msg + ":" + position;
            Fragment fgt = mFragmentManager.findFragmentByTag(name);
            if (fgt == null) {
                // A position beyond the list returns null.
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
            return null == fgtList ? 0 : fgtList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    public void setCallBack(OnEventListener iBack) {
        iCallBack = iBack;
    }

    /**
     * Listener for the host. It stays null until setCallBack is called, and every use checks for
     * null.
     */
    private OnEventListener iCallBack = null;

    /**
     * Re-reports the current tab, then refreshes both tabs. The chat fragment's onResume method is
     * called directly, outside the normal lifecycle.
     */
    public void refreshMsg() {
        if (iCallBack != null) {
            iCallBack.onItemChanges(currFgtPos);
        }
        if (mRecentChatFgt != null) {
            mRecentChatFgt.onResume();
        }
        if (mContactFgt != null) {
            mContactFgt.refreshContact();
        }
    }

    /**
     * Forwards an invitation event to the contacts tab only.
     */
    public void onInvited() {
        if (mContactFgt != null) {
            mContactFgt.onInvited();
        }
    }

    /**
     * When the index differs from the current page, setCurrentItem fires onPageSelected, which
     * updates currFgtPos and notifies the listener. The call does nothing before onCreateView.
     */
    public void setViewPagerIndex(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }
}
