package com.zenvatia.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvatia.main.found.FoundFgt;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.mng.ListenerMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.view.TitleBarMain;

/**
 * The main screen (gmic://main): the title bar over the five tabs that TitleBarMain numbers, with a
 * bottom bar to switch them.
 */
public class MainAct extends GMICBaseAct implements View.OnClickListener, ListenerMng.OnAvatarChange {

    private static final int[] TAB_VIEWS = {R.id.tab_news, R.id.tab_exhibition, R.id.tab_agenda, R.id.tab_msg, R.id.tab_found};
    private static final int[] TAB_TITLES = {R.string.main_tab_news, R.string.main_tab_exhibition, R.string.main_tab_agenda, R.string.main_tab_msg, R.string.main_tab_found};

    private TitleBarMain mTitleBar;
    private Fragment[] mTabs = new Fragment[TAB_VIEWS.length];
    private int mCurrTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        GMICApp.NEED_RESTAR = false;

        mTitleBar = (TitleBarMain) findViewById(R.id.title_bar_main);
        for (int id : TAB_VIEWS) {
            findViewById(id).setOnClickListener(this);
        }

        ListenerMng.getInstance().setOnAvatarListener(this);
        if (UserMng.getInstance().isLogin()) {
            ChatMsgMng.getInstance().setEMMsgListener();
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ListenerMng.getInstance().mAvatarListener == this) {
            ListenerMng.getInstance().setOnAvatarListener(null);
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
            case TitleBarMain.TAB_FOUND:
                return new FoundFgt();
            default:
                return null;
        }
    }

    /** Sets the title bar up for the tab that now shows. */
    private void onTabShown(int tab) {
        switch (tab) {
            default:
                break;
        }
    }
}
