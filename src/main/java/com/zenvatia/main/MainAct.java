package com.zenvatia.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.main.news.TopicListFgt;
import com.zenvatia.main.news.view.TopicPostAct;
import com.zenvatia.main.exhibition.view.ExhiSponsorFgt;
import com.zenvatia.main.exhibition.view.ExhibitionSearchAct;
import com.zenvatia.main.conference.AgendaFgt;
import com.zenvatia.main.exhibition.mng.ExhibitorNotifyMng;
import com.zenvatia.main.message.MessageFgt;
import com.zenvatia.main.message.mng.MsgNotificationMng;
import com.zenvatia.main.message.receiver.MsgReceiverUtils;
import com.zenvatia.main.found.FoundFgt;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.mng.ListenerMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.view.TitleBarMain;
import com.hyphenate.chat.EMMessage;

import java.io.Serializable;
import java.util.List;

/**
 * The main screen (gmic://main): the title bar over the five tabs that TitleBarMain numbers, with a
 * bottom bar to switch them.
 */
public class MainAct extends GMICBaseAct implements View.OnClickListener, ListenerMng.OnAvatarChange,
        ExhibitorNotifyMng.OnExhibitorMsgListener, ChatMsgMng.OnReceivedListener {

    private static final int[] TAB_VIEWS = {R.id.tab_news, R.id.tab_exhibition, R.id.tab_agenda, R.id.tab_msg, R.id.tab_found};
    private static final int[] TAB_TITLES = {R.string.main_tab_news, R.string.main_tab_exhibition, R.string.main_tab_agenda, R.string.main_tab_msg, R.string.main_tab_found};

    private TitleBarMain mTitleBar;
    private Fragment[] mTabs = new Fragment[TAB_VIEWS.length];
    private int mCurrTab = -1;
    private MessageFgt mMsgFgt;
    private TextView mTabMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        GMICApp.NEED_RESTAR = false;

        mTitleBar = (TitleBarMain) findViewById(R.id.title_bar_main);
        mTabMsg = (TextView) findViewById(R.id.tab_msg);
        for (int id : TAB_VIEWS) {
            findViewById(id).setOnClickListener(this);
        }

        ListenerMng.getInstance().setOnAvatarListener(this);
        ExhibitorNotifyMng.getInstance().setExhibitorMsgListener(this);
        if (UserMng.getInstance().isLogin()) {
            ChatMsgMng.getInstance().setEMMsgListener();
            MsgReceiverUtils.broadcast(this, 5000);
        }

        // A recreated screen drops the restored tabs; showTab makes them anew with their callbacks.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                ft.remove(f);
            }
            ft.commitNowAllowingStateLoss();
        }
        showTab(TitleBarMain.TAB_NEWS);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login, logout, language and station changes ask for a reload of every tab.
        if (GMICApp.NEED_RESTAR) {
            GMICApp.NEED_RESTAR = false;
            recreate();
            return;
        }
        mTitleBar.refreshAvatar();
        mTitleBar.setNewTipShow(ExhibitorNotifyMng.getInstance().hasNewBooking());
        // Received messages reach the app through this screen (onMsgReceived).
        if (UserMng.getInstance().isLogin()) {
            ChatMsgMng.getInstance().mAct = this;
            ChatMsgMng.getInstance().setReceiveListener(this);
            ContactMng.getInstance().setContactInvitedListener(mInvitedListener);
        }
        refreshUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ListenerMng.getInstance().mAvatarListener == this) {
            ListenerMng.getInstance().setOnAvatarListener(null);
        }
        if (ExhibitorNotifyMng.getInstance().mExhibitorListener == this) {
            ExhibitorNotifyMng.getInstance().setExhibitorMsgListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            if (v.getId() == TAB_VIEWS[i]) {
                showTab(i);
            }
        }
    }

    @Override
    public void onAvatarChanged() {
        mTitleBar.refreshAvatar();
    }

    /**
     * A received message counts as unread and shows in the messages tab; MsgNotificationMng
     * notifies it while neither this screen nor a chat is on top.
     */
    @Override
    public void onMsgReceived(List<EMMessage> list) {
        MsgNotificationMng.getInstance().onMsgReceived(list);
        refreshUnreadCount();
        if (mCurrTab == TitleBarMain.TAB_MSG) {
            mMsgFgt.refreshMsg();
        }
    }

    /** A meeting request or its acceptance shows the new tip on the title bar's avatar. */
    @Override
    public void onReceiveBooking() {
        mTitleBar.setNewTipShow(true);
    }

    @Override
    public void onAcceptByExhibitor() {
        mTitleBar.setNewTipShow(true);
    }

    private void showTab(int tab) {
        if (tab == mCurrTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrTab >= 0 && mTabs[mCurrTab] != null) {
            ft.hide(mTabs[mCurrTab]);
        }
        if (mTabs[tab] == null) {
            mTabs[tab] = createTab(tab);
            if (mTabs[tab] != null) {
                ft.add(R.id.layout_main_content, mTabs[tab]);
            }
        } else {
            ft.show(mTabs[tab]);
        }
        ft.commitNowAllowingStateLoss();
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            findViewById(TAB_VIEWS[i]).setSelected(i == tab);
        }
        mCurrTab = tab;

        mTitleBar.setCurrPos(tab);
        mTitleBar.setTitle(getString(TAB_TITLES[tab]), 0);
        mTitleBar.setRightResid(-1);
        onTabShown(tab);
    }

    /** Each tab's fragment, made the first time the tab shows. */
    private Fragment createTab(int tab) {
        switch (tab) {
            case TitleBarMain.TAB_NEWS:
                return new TopicListFgt();
            case TitleBarMain.TAB_EXHIBITION:
                ExhiSponsorFgt exhiFgt = new ExhiSponsorFgt();
                exhiFgt.setFilterCallBack(new ExhiSponsorFgt.FilterSelected() {
                    @Override
                    public void onFilterSelected(String filterName) {
                        mTitleBar.setTitle(filterName, R.drawable.exhi_ic_title_arrow);
                    }
                });
                return exhiFgt;
            case TitleBarMain.TAB_AGENDA:
                // The pager's page and the title bar's two-tab indicator follow each other.
                AgendaFgt agenda = new AgendaFgt();
                agenda.setCallBack(new AgendaFgt.OnItemChanged() {
                    @Override
                    public void OnItemChanges(int position) {
                        mTitleBar.setTabIndex(position);
                    }
                });
                return agenda;
            case TitleBarMain.TAB_MSG:
                mMsgFgt = new MessageFgt();
                mMsgFgt.setCallBack(new MessageFgt.OnEventListener() {
                    @Override
                    public void onItemChanges(int positions) {
                        mTitleBar.setTabIndex(positions);
                    }

                    @Override
                    public void onRefreshUnreadCount() {
                        // Told before the conversation goes, so counted once the tap is handled.
                        mTabMsg.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUnreadCount();
                            }
                        });
                    }
                });
                return mMsgFgt;
            case TitleBarMain.TAB_FOUND:
                return new FoundFgt();
            default:
                return null;
        }
    }

    /** Sets the title bar up for the tab that now shows. */
    private void onTabShown(int tab) {
        switch (tab) {
            case TitleBarMain.TAB_NEWS:
                mTitleBar.setRightResid(R.drawable.news_ic_post);
                mTitleBar.setRCallBack(new TitleBarMain.OnIVRightClick() {
                    @Override
                    public void onRightClick(int index) {
                        startActivity(new Intent(MainAct.this, TopicPostAct.class));
                    }
                });
                ((TopicListFgt) mTabs[tab]).onShow();
                break;
            case TitleBarMain.TAB_EXHIBITION:
                final ExhiSponsorFgt exhiFgt = (ExhiSponsorFgt) mTabs[tab];
                mTitleBar.setTitle(null, R.drawable.exhi_ic_title_arrow);
                mTitleBar.setRightResid(R.drawable.exhi_ic_title_search);
                mTitleBar.setTitleCallBack(new TitleBarMain.OnTitleClick() {
                    @Override
                    public void onTitleClick(int index) {
                        if (index == TitleBarMain.TAB_EXHIBITION) {
                            exhiFgt.setFilterView();
                        }
                    }
                });
                mTitleBar.setRCallBack(new TitleBarMain.OnIVRightClick() {
                    @Override
                    public void onRightClick(int index) {
                        if (index == TitleBarMain.TAB_EXHIBITION) {
                            Intent intent = new Intent(MainAct.this, ExhibitionSearchAct.class);
                            intent.putExtra(ExhibitionSearchAct.KEY_DATA, (Serializable) exhiFgt.getAllData());
                            startActivity(intent);
                        }
                    }
                });
                exhiFgt.refreshExhibition();
                break;
            case TitleBarMain.TAB_AGENDA:
                final AgendaFgt agenda = (AgendaFgt) mTabs[tab];
                mTitleBar.setTwoTab(R.string.agenda_summits, R.string.agenda_speakers);
                mTitleBar.setCallBack(new TitleBarMain.OnTabItemClick() {
                    @Override
                    public void OnItemChanges(int index) {
                        agenda.setViewPagerIndex(index);
                    }
                });
                // Puts the indicator on the page that shows, and loads a page still empty.
                agenda.refreshData();
                break;
            case TitleBarMain.TAB_MSG:
                mTitleBar.setTwoTab(R.string.msg_top_tab_contact, R.string.msg_top_tab_chat);
                mTitleBar.setTwoTabTip1Show(ContactMng.getInstance().hasNewInvite());
                mTitleBar.setCallBack(new TitleBarMain.OnTabItemClick() {
                    @Override
                    public void OnItemChanges(int index) {
                        mMsgFgt.setViewPagerIndex(index);
                    }
                });
                mMsgFgt.refreshMsg();
                break;
            default:
                break;
        }
    }

    /** The messages tab shows how many chat messages are unread. */
    private void refreshUnreadCount() {
        int count = UserMng.getInstance().isLogin() ? ChatMsgMng.getInstance().getAllUnreadMsgs() : 0;
        ChatMsgMng.getInstance().unreadCount = count;
        mTabMsg.setText(count > 0 ? getString(R.string.msg_tab_unread, getString(R.string.main_tab_msg), count)
                : getString(R.string.main_tab_msg));
        mTitleBar.setTwoTabTip2Show(count > 0);
    }

    /** A friend request pushed to this user shows the new-friend tips. */
    private final ContactMng.OnContactInvitedListener mInvitedListener = new ContactMng.OnContactInvitedListener() {
        @Override
        public void onInvited(String userId) {
            if (mMsgFgt != null) {
                mMsgFgt.onInvited();
            }
            mTitleBar.setTwoTabTip1Show(ContactMng.getInstance().hasNewInvite());
        }
    };
}
