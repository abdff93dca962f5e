/*
 * Drives the agenda tab's jobs through real screens against the local server: the summit list and
 * its pull-down reload, a summit's detail with its topics, schedules and photo pager, favouriting
 * a schedule with its reminder alarm and notification, the speakers page under the title bar's
 * two-tab indicator, and a speaker's detail with favourite, avatar preview and reward. Each test
 * seeds state by logging in or picking the station, starts an activity, waits for the server's
 * data to bind, acts through AgendaScreens as a user would, and checks the next started intent,
 * the server's Store tables or Robolectric's shadows of alarms and notifications.
 */
package com.zenvatia.main.conference.view;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.zenvatia.AppTestBase;
import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.main.conference.AgendaFgt;
import com.zenvatia.main.conference.data.Summit;
import com.zenvatia.main.exhibition.view.BaseGroupView;
import com.zenvatia.main.speaker.data.SpeakerDetail;
import com.zenvatia.main.speaker.view.SpeakerMoreDetailAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.sdk.view.TitleBarMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import localserver.Store;

import static com.zenvatia.main.conference.view.AgendaScreens.favs;
import static com.zenvatia.main.conference.view.AgendaScreens.loginAlice;
import static com.zenvatia.main.conference.view.AgendaScreens.shown;
import static com.zenvatia.main.conference.view.AgendaScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agenda tab's jobs, one test each, through the app's screens and the local server. */
public class AgendaJobsTest extends AppTestBase {

    /**
     * The Robolectric application, used to build the intents that start each screen and to reach
     * the alarm and notification services.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    /** The server's address list, as LoadingAct loads it on start. */
    @Before
    public void loadUrls() {
        // The address list loads in the background, so the wait polls until ADD_FAV resolves to an
        // http address; a call made earlier would go to an address not yet known.
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName("ADD_FAV").startsWith("http://"));
    }

    private MainAct openAgendaTab() {
        // Selects the station whose summits the tab lists, which is why a summit of another
        // station must not show.
        GlobalConst.DATA_GMIC_ID = 18;
        MainAct main = start(MainAct.class, new Intent(mApp, MainAct.class));
        click(main, R.id.tab_agenda);
        return main;
    }

    @Test
    public void summitsOfTheStationShowAndOpen() {
        final MainAct main = openAgendaTab();
        waitFor(() -> shown(main).contains("开发者峰会"));

        List<String> texts = shown(main);
        assertTrue(texts.contains("全球移动峰会主论坛"));
        assertTrue(texts.contains("主会场 / A厅"));
        assertFalse("another station's summit", texts.contains("Startup Stage"));
        assertTrue(FileUtil.readCacheFile(GlobalConst.AGENDA_DATA_GMIC).contains("开发者峰会"));

        // pulling the list down loads the summits again
        Store.find("summits", "id", 102).addProperty("name", "开发者大会");
        // The tab fragments are kept in MainAct's private array, indexed by the title bar's tab
        // constant, and the summit list sits in a private field of the agenda fragment, so both
        // are read by reflection.
        AgendaFgt agenda = (AgendaFgt) ((Fragment[]) ReflectionHelpers.getField(main, "mTabs"))[TitleBarMain.TAB_AGENDA];
        SummitFgt summits = ReflectionHelpers.getField(agenda, "mSummitFgt");
        // The summit was renamed in the store after the first load, so the new name can only
        // appear if the pull-down fetched the list again rather than reusing the cache.
        pullDown(summits.getView().findViewById(R.id.lst_view));
        waitFor(() -> shown(main).contains("开发者大会"));

        tap(main, "开发者大会");
        Intent next = nextStarted();
        assertEquals(SummitDetailAct.class.getName(), next.getComponent().getClassName());
        // The tapped row passes its whole Summit as a serializable extra, so its id identifies the
        // renamed summit 102.
        assertEquals(102, ((Summit) next.getSerializableExtra(SummitDetailAct.KEY_SUMMIT_INFO)).id);
    }

    @Test
    public void summitDetailShowsTopicsSchedulesAndPhotos() {
        // Only the id is set; the detail screen fetches the topics, schedules and photos for that
        // id from the server.
        Summit summit = new Summit();
        summit.id = 101;
        final SummitDetailAct act = start(SummitDetailAct.class,
                new Intent(mApp, SummitDetailAct.class).putExtra(SummitDetailAct.KEY_SUMMIT_INFO, summit));
        waitFor(() -> shown(act).contains("5"));

        List<String> texts = shown(act);
        // Topic headers and schedules share one list, so each topic's text must come before the
        // texts of its schedules.
        assertTrue(texts.indexOf("开幕") < texts.indexOf("开幕致辞"));
        assertTrue(texts.indexOf("开幕致辞") < texts.indexOf("圆桌"));
        assertTrue(texts.contains("全球移动峰会主论坛"));
        assertTrue(texts.contains("主会场 / A厅"));

        tap(act, "移动的下一个十年");
        Intent next = nextStarted();
        assertEquals(ScheduleDetailAct.class.getName(), next.getComponent().getClassName());
        // The schedule screen needs both the id and the address, since the address is passed along
        // rather than loaded again.
        assertEquals(5002L, next.getLongExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, -1));
        assertEquals("主会场 / A厅", next.getStringExtra(ScheduleDetailAct.KEY_SCHEDULE_ADDRESS));

        // A photo opens the preview; dragging past the last photo shown opens all of them.
        ViewPager pager = (ViewPager) act.findViewById(R.id.photo_view_pager);
        // The first photo view in the pager opens the preview, which is given all five photos, not
        // only the one tapped.
        pager.findViewById(R.id.view_photo).performClick();
        next = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((List<?>) next.getSerializableExtra(PhotoPreviewActivity.KEY_PHOTO_LIST)).size());

        // The header is a custom view without a known id, so it is found by walking the view tree.
        SummitHeader header = findHeader(act.getWindow().getDecorView());
        // Page position 2 with offset 0.5 means the drag has gone halfway past the third photo,
        // the last one shown; the settle that follows is what opens the full picture list.
        header.onPageScrolled(2, 0.5f, 100);
        header.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        next = nextStarted();
        assertEquals(SummitPicListAct.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((List<?>) next.getSerializableExtra(SummitPicListAct.KEY_SUMMIT_PICS)).size());
        // Returning from the list moves the pager to page 2, the last shown photo.
        shadowOf(act).receiveResult(next, Activity.RESULT_OK, new Intent());
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Depth-first search in child order; returns the first SummitHeader found, the view itself if
     * it is one, or null when none is in the tree.
     */
    private static SummitHeader findHeader(View v) {
        if (v instanceof SummitHeader) {
            return (SummitHeader) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SummitHeader h = findHeader(((ViewGroup) v).getChildAt(i));
                if (h != null) {
                    return h;
                }
            }
        }
        return null;
    }

    @Test
    public void favouriteScheduleSetsAndCancelsItsReminder() {
        // Writes the login and token into the cache files the app reads on start, so the screen
        // below finds user 1001 logged in.
        loginAlice();
        final ScheduleDetailAct act = start(ScheduleDetailAct.class, new Intent(mApp, ScheduleDetailAct.class)
                .putExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, 5002L)
                .putExtra(ScheduleDetailAct.KEY_SCHEDULE_ADDRESS, "主会场 / A厅"));
        waitFor(() -> shown(act).contains("移动的下一个十年"));
        // The base info text starts with the address passed in the intent, followed by a newline.
        assertTrue(text(act, R.id.tv_base_info).startsWith("主会场 / A厅\n"));
        assertTrue(shown(act).contains("Anna Berg (产品副总裁)"));

        tap(act, "Favourite");
        waitFor(() -> text(act, R.id.tv_fav).equals("Favourited"));
        // The favourite is stored per user and type; its key is the schedule id and its details
        // carry the schedule as text.
        List<JsonObject> rows = favs(1001, "agenda");
        assertEquals(1, rows.size());
        assertEquals(5002, rows.get(0).get("favorite_key").getAsLong());
        assertTrue(rows.get(0).get("details").getAsString().contains("移动的下一个十年"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // The reminder is due thirty minutes before the start: the start's timestamp minus 30 × 60
        // × 1000 = 1,800,000 ms.
        long remindAt = TimeUtil.getTimeStamp("2036-04-27T09:20:00") - 30 * 60 * 1000;
        assertEquals(remindAt, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        tap(act, "Favourited");
        waitFor(() -> text(act, R.id.tv_fav).equals("Favourite"));
        assertTrue(favs(1001, "agenda").isEmpty());
        // Cancelling the favourite removes both the server row and the pending alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        tap(act, "Favourite");
        waitFor(() -> !alarms.getScheduledAlarms().isEmpty());
        // Firing the alarm stands for the reminder time arriving; it must post exactly one
        // notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Starts in 30 minutes: 移动的下一个十年", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap opens the same schedule, with the same id and address it was
        // favourited with.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ScheduleDetailAct.class.getName(), open.getComponent().getClassName());
        assertEquals(5002L, open.getLongExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, -1));
        assertEquals("主会场 / A厅", open.getStringExtra(ScheduleDetailAct.KEY_SCHEDULE_ADDRESS));
    }

    @Test
    public void speakersPageFollowsTheTitleBarAndOpensASpeaker() {
        final MainAct main = openAgendaTab();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager_schedule);
        View twoTab = main.findViewById(R.id.view_two_indicator);
        // The indicator's second tab drives the pager to page 1, the speakers list, and marks its
        // own label as selected.
        twoTab.findViewById(R.id.view_sub_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(twoTab.findViewById(R.id.tv_sub_2).isSelected());
        waitFor(() -> shown(main).contains("Anna Berg"));
        assertFalse(shown(main).contains("开发者峰会"));

        tap(main, "Anna Berg");
        Intent next = nextStarted();
        assertEquals(SpeakerMoreDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals(202L, next.getLongExtra(SpeakerMoreDetailAct.SPEAKER_ID, -1));

        // Paging back (a swipe) moves the indicator along.
        pager.setCurrentItem(0);
        assertTrue(twoTab.findViewById(R.id.tv_sub_1).isSelected());
        assertFalse(twoTab.findViewById(R.id.tv_sub_2).isSelected());
    }

    @Test
    public void speakerDetailShowsSchedulesAndKeepsAFavourite() {
        loginAlice();
        final SpeakerMoreDetailAct act = start(SpeakerMoreDetailAct.class,
                new Intent(mApp, SpeakerMoreDetailAct.class).putExtra(SpeakerMoreDetailAct.SPEAKER_ID, 201L));
        waitFor(() -> shown(act).contains("陈思远"));
        // The content group holds one item per schedule the speaker gives, two for speaker 201.
        assertEquals(2, ((BaseGroupView) act.findViewById(R.id.bgv_speaker_detail_content)).getItemCount());
        List<String> texts = shown(act);
        assertTrue(texts.contains("移动的下一个十年"));
        assertTrue(texts.contains("B厅"));

        tap(act, "Favourite");
        waitFor(() -> text(act, R.id.btn_fav).equals("Favourited"));
        List<JsonObject> rows = favs(1001, "speaker");
        assertEquals(201, rows.get(0).get("favorite_key").getAsLong());
        // The details field is the whole SpeakerDetail serialized to JSON, so it reads back with
        // the app's own Gson.
        SpeakerDetail details = JsonUtil.getGson().fromJson(rows.get(0).get("details").getAsString(), SpeakerDetail.class);
        assertEquals("陈思远", details.getName());

        tap(act, "三维内容制作");
        Intent next = nextStarted();
        assertEquals(ScheduleDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals(5005L, next.getLongExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, -1));
        assertEquals("B厅", next.getStringExtra(ScheduleDetailAct.KEY_SCHEDULE_ADDRESS));

        // The avatar opens the preview with a single photo, the speaker's image address.
        click(act, R.id.view_speaker_detail_avatar);
        next = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://img.confapp.example/agenda/speakers/sk201.png",
                ((List<LocalPhoto>) next.getSerializableExtra(PhotoPreviewActivity.KEY_PHOTO_LIST)).get(0).imagePath);

        // The reward: its pay type for WeChat's answer, and the count once that answer is a success.
        click(act, R.id.iv_speaker_detail_reward);
        // The pay type is set when the reward is tapped, so that WeChat's later answer is matched
        // to a reward.
        assertEquals(GlobalConst.PAY_TYPE_REWARD, GlobalConst.sCurrentPayType);
        // This local broadcast stands for the successful answer; it makes the app send one
        // tracking row naming speaker 201.
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("com.zenvatia_count"));
        waitFor(() -> Store.table("app_tracking").size() == 1);
        assertTrue(Store.table("app_tracking").get(0).get("params").getAsString().contains("201"));
    }
}
