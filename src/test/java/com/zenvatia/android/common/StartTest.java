/*
 * Runs app start-up under Robolectric and checks where each path leads. On a first run the splash
 * hands off to the guide, then to station selection, then to MainAct. On a later run it goes
 * straight to MainAct, and leaving the splash early opens nothing. The other tests cover MainAct
 * after recreation and after a reservation push, the stored-version check in Utils.isUpVersion,
 * server-loaded URLs, and request failures that must reach onFailure.
 */
package com.zenvatia.android.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.zenvatia.AppTestBase;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.pushnotify.PushRecevier;
import com.zenvatia.main.account.SelectStationActivity;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.ConfigMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.Utils;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunGoesThroughGuideAndStationSelectionToMain() throws Exception {
        // Permissions are granted before setup(), which drives LoadingAct through creation and
        // resume at once, so the splash has them on its first pass.
        grantPermissions();
        Robolectric.buildActivity(LoadingAct.class).setup();

        // No guide flag has been saved in this test, so the splash should lead to the guide first.
        Activity guide = followNext();
        assertTrue(guide instanceof GuideAct);
        click(guide, R.id.tv_guide_skip);

        Activity select = followNext();
        assertTrue(select instanceof SelectStationActivity);
        RecyclerView list = (RecyclerView) select.findViewById(com.zenvatia.main.R.id.list_station);
        // row 0 is the list's refresh header; the second station is row 2
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        click(select, com.zenvatia.main.R.id.btn_station_comein);

        assertTrue(followNext() instanceof MainAct);
        // Picking row 2 must leave station id 15 as text in gmic_id.dat, the same cache file the
        // next test pre-fills.
        assertEquals("15", FileUtil.readCacheFile("gmic_id.dat"));
    }

    @Test
    public void laterRunGoesStraightToMainWithTheSavedStation() throws Exception {
        // Saving the guide flag, calling isUpVersion once so the current version is recorded, and
        // caching station "9" together make this start look like a later run.
        ConfigMng.getInstance().saveBoolean(GlobalConst.KEY_GUIDE_SHOW, true);
        Utils.isUpVersion();
        FileUtil.writeCacheFile("9", "gmic_id.dat");
        grantPermissions();
        Robolectric.buildActivity(LoadingAct.class).setup();

        assertTrue(followNext() instanceof MainAct);
        // The cached text "9" has to end up in GlobalConst.DATA_GMIC_ID as the int 9.
        assertEquals(9, GlobalConst.DATA_GMIC_ID);
    }

    @Test
    public void leavingTheSplashScreenWhileItWaitsOpensNothing() {
        grantPermissions();
        ActivityController<LoadingAct> splash = Robolectric.buildActivity(LoadingAct.class).setup();
        // Waiting until the login URL has switched to the server's http address keeps the splash
        // in its waiting stage when back is pressed.
        waitFor(() -> UrlMng.getUrlByName(UrlMng.LOGIN_URL).startsWith("http://"));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Time is let pass after destroy so that any delayed step of the splash would have fired;
        // none may start a screen.
        settle(1500);
        assertNull(nextStarted());
    }

    @Test
    public void theMainScreenTurnedShowsOneTab() {
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        click(main.get(), com.zenvatia.main.R.id.tab_msg);
        // Recreating after switching to the message tab checks the state the screen rebuilds, as
        // when the phone is turned.
        main.recreate();
        ViewGroup content = (ViewGroup) main.get().findViewById(com.zenvatia.main.R.id.layout_main_content);
        // Counts the visible children of the content layout; exactly one must remain visible.
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aBookingPushShowsTheNewTipOnMain() {
        MainAct main = start(MainAct.class, new Intent());
        View tip = main.findViewById(com.zenvatia.main.R.id.new_tip_title);
        assertEquals(View.GONE, tip.getVisibility());
        // The broadcast is addressed to PushRecevier with JPush's notification-received action and
        // a JSON extra carrying RESERVATION_REQUEST.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setClass(main, PushRecevier.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"RESERVATION_REQUEST\":\"1\"}"));
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
    }

    @Test
    public void isUpVersionIsTrueOnlyUntilTheVersionIsSaved() {
        // No version code is stored yet, so the first call is true; that call stores the code, so
        // the second is false; resetting the stored code to 0 makes it true again.
        assertTrue(Utils.isUpVersion());
        assertFalse(Utils.isUpVersion());
        ConfigMng.getInstance().saveInteger(GlobalConst.KEY_CURR_VERSION_CODE, 0);
        assertTrue(Utils.isUpVersion());
    }

    @Test
    public void urlsComeFromTheServerWithTheLanguageFilledIn() {
        assertTrue(UrlMng.getUrlByName(UrlMng.LOGIN_URL).startsWith("https://"));
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName(UrlMng.LOGIN_URL).startsWith("http://"));
        String url = UrlMng.getUrlByName(UrlMng.LOGIN_URL);
        // The loaded address must have its %s placeholder filled in and end with the login path.
        assertFalse(url.contains("%s"));
        assertTrue(url.endsWith("/api/auth/login"));
    }

    @Test
    public void failedOrUnparsableCallsReachOnFailure() {
        // A one-element array gives the anonymous callback a counter it can change while the
        // variable stays final.
        final int[] failures = new int[1];
        ReqCallBack<GMICResponse> cb = new ReqCallBack<GMICResponse>() {
            @Override
            public void onSuccess(GMICResponse data) {
            }

            @Override
            public void onFailure(int code, String msg) {
                failures[0]++;
            }
        };
        // a path the server does not know answers 404; a static page is no JSON
        BaseRequest.getInstance().doPost("http://www.confapp.example/nothing/here", GMICResponse.class, new Object(), null, cb);
        BaseRequest.getInstance().doGet("http://confapp.example/app/page.html", null, false, GMICResponse.class, cb);
        // Both requests must fail, so the count has to reach exactly 2.
        waitFor(() -> failures[0] == 2);
    }
}
