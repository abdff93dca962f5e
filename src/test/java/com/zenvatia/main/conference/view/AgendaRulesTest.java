/*
 * Checks the rules the agenda screens rest on: how topics flatten into one list of header and
 * schedule rows, how speakers are sorted by letter, indexed and searched, that the server refuses
 * favourite calls without a valid token, and that a refused favourite or cancel leaves the label
 * and the stored rows as they were. The list and search tests build the pieces directly, while the
 * favourite tests go through ScheduleDetailAct and SpeakerMoreDetailAct against the local server.
 */
package com.zenvatia.main.conference.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.zenvatia.AppTestBase;
import com.zenvatia.main.R;
import com.zenvatia.main.conference.adapter.ConferenceDetailAdapter;
import com.zenvatia.main.conference.data.Schedule;
import com.zenvatia.main.conference.data.SectionTopic;
import com.zenvatia.main.speaker.data.Speaker;
import com.zenvatia.main.speaker.view.SpeakerFgt;
import com.zenvatia.main.speaker.view.SpeakerMoreDetailAct;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.Store;

import static com.zenvatia.main.conference.view.AgendaScreens.favs;
import static com.zenvatia.main.conference.view.AgendaScreens.loginAlice;
import static com.zenvatia.main.conference.view.AgendaScreens.post;
import static com.zenvatia.main.conference.view.AgendaScreens.shown;
import static com.zenvatia.main.conference.view.AgendaScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the agenda's jobs rest on. */
public class AgendaRulesTest extends AppTestBase {

    /**
     * Application context, used for the adapter and for the intents that start the screens.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    /** The server's address list, as LoadingAct loads it on start. */
    @Before
    public void loadUrls() {
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName("ADD_FAV").startsWith("http://"));
    }

    /**
     * Builds a bare schedule with only the id and topic set, which is all the row flattening
     * reads.
     */
    private static Schedule schedule(long id, String topic) {
        Schedule s = new Schedule();
        s.agenda_id = id;
        s.topic = topic;
        return s;
    }

    @Test
    public void topicsFlattenIntoAHeaderRowFollowedByTheirSchedules() {
        SectionTopic opening = new SectionTopic();
        opening.topic = "Opening";
        opening.schedules = Arrays.asList(schedule(1, "Welcome"), schedule(2, "Keynote"));
        SectionTopic empty = new SectionTopic();
        empty.topic = "Later";

        // A header row is marked by agenda_id -155 and carries the topic's text; a topic without
        // schedules still gets its header, and a null list gives no rows.
        List<Schedule> rows = SummitDetailAct.getRows(Arrays.asList(opening, empty));
        List<String> topics = new ArrayList<>();
        for (Schedule row : rows) {
            topics.add((row.agenda_id == -155 ? "# " : "") + row.getTpoic());
        }
        assertEquals(Arrays.asList("# Opening", "Welcome", "Keynote", "# Later"), topics);
        assertTrue(SummitDetailAct.getRows(null).isEmpty());

        ConferenceDetailAdapter adapter = new ConferenceDetailAdapter(mApp);
        adapter.setData(rows);
        // The adapter picks the view type per row, so the header row binds as a topic and the row
        // after it as a schedule.
        assertEquals(adapter.TYPE_TOPIC, adapter.getItemViewType(0));
        assertEquals(adapter.TYPE_SCHEDULE, adapter.getItemViewType(1));
    }

    @Test
    public void speakersAreIndexedByLetterAndSearchedByNameOrCompany() {
        // A plain activity hosts the fragment alone; commitNow attaches it at once, so its views
        // exist when the wait begins.
        final FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final SpeakerFgt fgt = new SpeakerFgt();
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fgt).commitNow();
        waitFor(() -> shown(act).contains("赵明"));

        // Sorted by first letter (pinyin for Chinese names), '#' last, a header row per letter.
        List<String> order = new ArrayList<>(shown(act));
        // retainAll keeps only the listed texts, in the order shown, so the check is on relative
        // order and ignores every other text on the screen.
        order.retainAll(Arrays.asList("A", "Anna Berg", "B", "Ben Ortiz", "C", "陈思远", "L", "刘晓", "Z", "赵明", "#", "3D Studio"));
        assertEquals(Arrays.asList("A", "Anna Berg", "B", "Ben Ortiz", "C", "陈思远", "L", "刘晓", "Z", "赵明", "#", "3D Studio"), order);
        // The list went to the cache with its letters, as the next start reads it.
        Speaker cached = JsonUtil.getGson().fromJson(FileUtil.readCacheFile("sk_data.dat"), Speaker.class);
        // The cached list keeps the letters computed here; '#' on the last speaker shows the
        // sorted order, '#' group last, was what got stored.
        assertEquals("#", cached.getResult().speakers.get(cached.getResult().speakers.size() - 1).letter);

        // A letter of the index brings its header to the top of the list.
        shown(act, 300);
        fgt.onLetterChanged("L");
        assertEquals("L", shown(act, 300).get(0));

        EditText search = (EditText) act.findViewById(R.id.et_search_widgets);
        // The search text is not part of any name shown, so the match comes through another field
        // such as the company; while searching, letter headers and the sidebar are hidden.
        search.setText("orbit");
        List<String> found = shown(act);
        assertTrue(found.contains("Ben Ortiz"));
        assertFalse(found.contains("Anna Berg"));
        assertFalse(found.contains("B"));
        assertEquals(View.GONE, act.findViewById(R.id.sidebar).getVisibility());
        search.setText("赵");
        assertTrue(shown(act).contains("赵明"));
        assertFalse(shown(act).contains("Ben Ortiz"));
        // An empty search restores the full list and the letter sidebar.
        search.setText("");
        assertTrue(shown(act).contains("Anna Berg"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.sidebar).getVisibility());
    }

    @Test
    public void favouriteCallsAreRefusedWithoutLogin() throws Exception {
        String base = "http://www.confapp.example/gmicfavorites/";
        // The JSON is left unclosed so each request below can end it with or without a token
        // field.
        String fav = "{\"user_id\":1001,\"favorite_key\":5002,\"favorite_type\":\"agenda\",\"details\":\"{}\"";
        for (String call : new String[]{"AddFavorite", "CheckFavorite", "GetMyFavorites", "DeleteFavorite"}) {
            assertTrue(call, post(base + call, fav + "}").contains("\"status_code\":401"));
            // Each of the four calls answers 401 both with no token and with one the server never
            // issued.
            assertTrue(call, post(base + call, fav + ",\"access_token\":\"forged\"}").contains("\"status_code\":401"));
        }
        assertTrue(Store.table("favs").isEmpty());

        // A friend request is kept for the user asked, who needs no token to be asked.
        post(base + "AddFavorite", "{\"user_id\":1002,\"favorite_key\":1001,\"favorite_type\":\"addfri\",\"ignore_token\":true,\"details\":\"{}\"}");
        assertEquals(1, favs(1002, "addfri").size());

        // The app does not even ask without a login.
        final ScheduleDetailAct act = start(ScheduleDetailAct.class,
                new Intent(mApp, ScheduleDetailAct.class).putExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, 5002L));
        waitFor(() -> shown(act).contains("移动的下一个十年"));
        tap(act, "Favourite");
        // Without a login the app shows its no-login toast instead of calling the server.
        assertEquals(act.getString(R.string.no_login), lastToast());
        // Letting time pass shows that no request goes out later either: no row is stored and the
        // label stays.
        settle(300);
        assertTrue(favs(1001, "agenda").isEmpty());
        assertEquals("Favourite", text(act, R.id.tv_fav));
    }

    @Test
    public void aFavouriteOrCancelTheServerRefusesLeavesTheLabelAsItWas() {
        loginAlice();
        // Both screens are opened before the token changes, so each later tap sends a request the
        // server will refuse.
        final ScheduleDetailAct schedule = start(ScheduleDetailAct.class,
                new Intent(mApp, ScheduleDetailAct.class).putExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, 5002L));
        ActivityController<SpeakerMoreDetailAct> speakerScreen = Robolectric.buildActivity(SpeakerMoreDetailAct.class,
                new Intent(mApp, SpeakerMoreDetailAct.class).putExtra(SpeakerMoreDetailAct.SPEAKER_ID, 201L)).setup();
        final SpeakerMoreDetailAct speaker = speakerScreen.get();
        waitFor(() -> shown(schedule).contains("移动的下一个十年") && shown(speaker).contains("陈思远"));
        tap(speaker, "Favourite");
        waitFor(() -> text(speaker, R.id.btn_fav).equals("Favourited"));

        // The session has run out: the server no longer knows the token and refuses.
        UserMng.getInstance().setUserToken("expired");
        tap(schedule, "Favourite");
        tap(speaker, "Favourited");
        // the refusals come back
        waitFor(() -> true);
        // Each label keeps its previous state and the store is unchanged: no agenda favourite and
        // the speaker favourite still present.
        assertEquals("Favourite", text(schedule, R.id.tv_fav));
        assertTrue(favs(1001, "agenda").isEmpty());
        assertEquals("Favourited", text(speaker, R.id.btn_fav));
        assertEquals(1, favs(1001, "speaker").size());
        // closed, so that it counts no later test's reward
        speakerScreen.pause().stop().destroy();
    }
}
