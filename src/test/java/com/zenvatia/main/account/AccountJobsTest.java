/*
 * Runs each job of the account screens end to end: the hub, settings with language and logout, the
 * location picker, favourites, friend requests, and the QR card with its scanner. Tests log in
 * through loginAs, seed or inspect rows of the local Store directly, and start screens or follow
 * what a click started. Lists are read with list, shownTexts and inRow. Work that completes later,
 * such as server answers and list layouts, is polled with waitFor, and delayed steps are reached
 * by advancing the main looper's clock.
 */
package com.zenvatia.main.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvatia.common.activity.AboutActivity;
import com.zenvatia.common.activity.AccountInfoActivity;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.main.account.view.GMICLocationSelectView;
import com.zenvatia.main.conference.view.ScheduleDetailAct;
import com.zenvatia.main.exhibition.mng.ExhibitorNotifyMng;
import com.zenvatia.main.exhibition.view.ExhiSponsorDetailAct;
import com.zenvatia.main.message.chat.P2PChatAct;
import com.zenvatia.main.message.view.ExhibitorContactAct;
import com.zenvatia.main.speaker.view.SpeakerMoreDetailAct;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.qrscan.QRcodeActivity;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the account screens, through the screens and the local server. */
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void hubShowsTheUserAndOpensEachScreen() throws Exception {
        loginAs(1001);
        // Marking a booking change first is what makes the hub's new-item tip visible.
        ExhibitorNotifyMng.getInstance().setBookingChanged();
        MainAct main = start(MainAct.class, new Intent());
        click(main, R.id.iv_me);
        Activity hub = followNext();
        assertTrue(hub instanceof AccountActivityNew);
        assertEquals("Alice Chen", text(hub, R.id.tv_my_name));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.view_my_new_tip).getVisibility());

        // The two arrays pair by index: a click on rows[i] must start screens[i], so both arrays
        // change together.
        int[] rows = {R.id.iv_my_avat, R.id.tv_my_setting, R.id.tv_my_request, R.id.tv_my_qrcode, R.id.tv_my_location, R.id.tv_my_fav};
        Class<?>[] screens = {AccountInfoActivity.class, SettingActivityNew.class, RequestActivity.class,
                AccountQRCodeActivity.class, GMICLocationsActivityNew.class, MyFavAct.class};
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        click(hub, R.id.iv_my_close);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void settingsSwitchTheLanguageAndLogOut() throws Exception {
        loginAs(1001);
        Activity setting = followUri("gmic://settingnew");
        assertEquals("Alice Chen", text(setting, R.id.tv_setting_name));
        // The location row is hidden on this settings screen; the hub's own location row opens the
        // picker instead.
        assertEquals(View.GONE, setting.findViewById(R.id.view_location).getVisibility());
        click(setting, R.id.view_about);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(setting, R.id.view_language);
        Activity language = followNext();
        click(language, R.id.view_chinese);
        // Picking Chinese only marks the choice. Confirming with tv_right stores zh, switches the
        // app locale so strings resolve in Chinese, sets the restart flag and reopens main.
        click(language, R.id.tv_right);
        assertEquals("zh", FileUtil.readCacheFile("show_lan.dat"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, GMICApp.getContext().getResources().getConfiguration().locale);
        assertEquals("设置", str(R.string.account_setting));
        assertTrue(GMICApp.NEED_RESTAR);
        assertTrue(followNext() instanceof MainAct);

        // Logout runs on the same settings screen after the language change; it closes the screen
        // and reopens main with no user.
        click(setting, R.id.btn_logout);
        assertFalse(UserMng.getInstance().isLogin());
        assertTrue(setting.isFinishing());
        assertTrue(followNext() instanceof MainAct);
    }

    @Test
    public void locationOkSavesTheStationAndReloadsTheMainScreen() throws Exception {
        GMICLocationsActivityNew act = start(GMICLocationsActivityNew.class, new Intent());
        GMICLocationSelectView beijing = (GMICLocationSelectView) act.findViewById(R.id.lsv_beijing);
        // Beijing is preselected, and choosing Tokyo clears it, so only one station is selected at
        // a time.
        assertTrue(beijing.getSelected());
        act.findViewById(R.id.lsv_tokyo).performClick();
        assertFalse(beijing.getSelected());
        click(act, R.id.tv_right);
        // Confirming stores the chosen id, 8 for Tokyo, both in memory and as text in gmic_id.dat,
        // then sets the restart flag and reopens main.
        assertEquals(8, GlobalConst.DATA_GMIC_ID);
        assertEquals("8", FileUtil.readCacheFile("gmic_id.dat"));
        assertTrue(GMICApp.NEED_RESTAR);
        assertTrue(followNext() instanceof MainAct);
    }

    @Test
    public void favouritesListEachKindFromTheServerAndOpenIt() throws Exception {
        loginAs(1001);
        // Favourites are written straight into the store for user 1001; each details field is a
        // JSON object kept as a string.
        fav("agenda", 501, "{\"topic\":\"Opening keynote\",\"address\":\"Hall 1\",\"begin_time\":\"2017-04-27T09:00:00\",\"end_time\":\"2017-04-27T10:00:00\"}");
        fav("exhibitor", 2102, "{\"NativeName\":\"Echo Pay Ltd.\",\"Abbreviation\":\"Echo Pay\"}");
        fav("speaker", 201, "{\"name\":\"Dana Wu\",\"name_en\":\"Dana Wu\",\"title\":\"CTO\",\"title_en\":\"CTO\"}");
        fav("speaker", 202, "{\"name\":\"Eli Park\",\"name_en\":\"Eli Park\"}");
        MyFavAct act = start(MyFavAct.class, new Intent());
        String[] shown = {"Opening keynote", "Echo Pay", "Dana Wu"};
        Class<?>[] opens = {ScheduleDetailAct.class, ExhiSponsorDetailAct.class, SpeakerMoreDetailAct.class};
        // Tab i must list shown[i], and clicking that row must start opens[i].
        for (int tab = 0; tab < 3; tab++) {
            ((MyFavAct) act).setViewPagerIndex(tab);
            GMRecyclerView list = list(act, tab);
            String name = shown[tab];
            // layout runs inside the poll because the list only creates rows for newly arrived
            // data after a layout pass.
            waitFor(() -> { layout(act); return shownTexts(list).contains(name); });
            inRow(list, name, R.id.root_view).performClick();
            Intent open = nextStarted();
            assertEquals(opens[tab].getName(), open.getComponent().getClassName());
        }
        // The second speaker also appears, and the exhibitor stays out of the agenda tab, showing
        // that each kind lands only in its own tab.
        assertTrue(shownTexts(list(act, 2)).contains("Eli Park"));
        assertFalse(shownTexts(list(act, 0)).contains("Echo Pay"));
    }

    @Test
    public void requestAcceptedBecomesAFriendAndAChatForBothSides() throws Exception {
        loginAs(1002);
        RequestActivity act = start(RequestActivity.class, new Intent());
        GMRecyclerView received = list(act, 0);
        waitFor(() -> { layout(act); return shownTexts(received).contains("Alice"); });
        // User 1002 accepts the request that user 1001 sent.
        inRow(received, "Alice", R.id.btn_request_accept).performClick();
        // the chat opens a second after the friend is added
        waitFor(() -> UserDBHelper.getInstance().getAllFriends().size() == 1);
        // Advancing the main looper by one second releases the delayed chat start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chat = nextStarted();
        assertEquals(P2PChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(1001, chat.getLongExtra(P2PChatAct.KEY_CHAT_ID, 0));
        // The chat opens with the other side's id and the agreed text as its default message.
        assertEquals(str(R.string.exhi_request_i_have_agreed), chat.getStringExtra(P2PChatAct.KEY_DEFAULT_MSG));
        JsonObject request = Store.find("requests", "request_id", 60001);
        // The server row records status 2 and the reviewer, and the friends table holds two rows.
        assertEquals(2, request.get("status").getAsInt());
        assertEquals(1002, request.get("reviewed_by").getAsLong());
        assertEquals(2, Store.table("friends").size());
        assertEquals("Alice", UserDBHelper.getInstance().getAllFriends().get(0).FullName);
        layout(act);
        assertTrue(shownTexts(received).contains(str(R.string.request_status_accepted)));

        // the sender sees the answer and chats with the exhibitor's reviewer
        loginAs(1001);
        RequestActivity mine = start(RequestActivity.class, new Intent());
        // view_sub_2 switches to the sent tab, which is page 1 of the pager.
        click(mine, R.id.view_sub_2);
        GMRecyclerView sent = list(mine, 1);
        waitFor(() -> { layout(mine); return shownTexts(sent).contains("Echo Pay"); });
        assertTrue(shownTexts(sent).contains(str(R.string.request_status_accepted)));
        inRow(sent, "Echo Pay", R.id.btn_request_chat).performClick();
        // The chat goes to 1002, the user who reviewed the request, not to the exhibitor itself.
        assertEquals(1002, nextStarted().getLongExtra(P2PChatAct.KEY_CHAT_ID, 0));
        inRow(sent, "Echo Pay", R.id.iv_request_avat).performClick();
        // The avatar instead opens the exhibitor's detail screen for id 2102.
        assertEquals(2102, nextStarted().getLongExtra(ExhiSponsorDetailAct.EXHIBITION_ID, 0));
        // her exhibitor contacts name the exhibitor's company
        ExhibitorContactAct exhibitors = start(ExhibitorContactAct.class, new Intent());
        waitFor(() -> { layout(exhibitors); return shownTexts(exhibitors.findViewById(R.id.view_lst_contact)).contains("Echo Pay"); });
    }

    @Test
    public void myQrCodeScannedOpensMyProfile() throws Exception {
        loginAs(1001);
        AccountQRCodeActivity card = start(AccountQRCodeActivity.class, new Intent());
        assertEquals("Alice Chen", text(card, R.id.tv_qr_name));
        assertEquals("Product Manager", text(card, R.id.tv_qr_title));
        assertEquals("Zenvatia Labs", text(card, R.id.tv_qr_company));
        click(card, R.id.iv_qr_scan);
        Intent open = nextStarted();
        // do_what 1 is the mode the card asks the scanner for; the scanner is then started with
        // this same intent.
        assertEquals(1, open.getIntExtra("do_what", 0));

        QRcodeActivity scan = start(QRcodeActivity.class, open);
        Camera camera = openCamera(scan);
        assertTrue(shadowOf(camera).isPreviewing());
        // frameShowing turns the card's own code bitmap into a preview frame, and scanUntilStarted
        // feeds that frame until the scanner starts something.
        scanUntilStarted(camera, frameShowing(scan, camera, bitmapOf(card, R.id.iv_qr_code)));
        Intent profile = nextStarted();
        assertEquals("com.zenvatia.main.message.view.UserDetailAct", profile.getComponent().getClassName());
        assertEquals(1001, profile.getLongExtra("user_id", 0));
        assertTrue(scan.isFinishing());
        // A successful scan vibrates for 200 ms.
        assertEquals(200L, shadowOf((Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    private static void fav(String type, long key, String details) {
        JsonObject row = new JsonObject();
        // Ids come from Store.nextId. The owner is fixed at 1001, so this helper only serves tests
        // logged in as that user.
        row.addProperty("favorite_id", Store.nextId());
        row.addProperty("user_id", 1001);
        row.addProperty("favorite_type", type);
        row.addProperty("favorite_key", key);
        row.addProperty("details", details);
        Store.table("favs").add(row);
    }

    /** The list of the pager's page. */
    static GMRecyclerView list(android.support.v4.app.FragmentActivity act, int page) {
        // The page index selects an entry of the fragment list directly, so it relies on the
        // manager listing the pager's fragments in page order.
        android.support.v4.app.Fragment f = act.getSupportFragmentManager().getFragments().get(page);
        View v = f.getView();
        // A page's view is either the list itself or a layout holding the list under list_fav.
        return (GMRecyclerView) (v instanceof GMRecyclerView ? v : v.findViewById(R.id.list_fav));
    }

    static Activity followUri(String uri) throws Exception {
        // The intent is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK
        // is added; followNext then returns the screen the link opened.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return followNext();
    }
}
