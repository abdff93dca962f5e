/*
 * These Robolectric tests drive the messages tab end to end between two seeded users, alice and
 * bob, who log in and out in turn against the local server. Each test acts through the real
 * screens, then checks the screens and the server's tables (friends, favs, push_store, chat_relay,
 * chat_files). A test logs a user in before it opens screens that need one, and logs out before
 * the other user logs in. The helpers at the end read or add push and relay rows while holding the
 * Store class lock, so those reads and writes never interleave with other code that locks the same
 * class.
 */
package com.zenvatia.main.message;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.zenvatia.common.activity.AccountInfoActivity;
import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.main.account.AccountQRCodeActivity;
import com.zenvatia.main.message.adapter.ChatMsgAdapter;
import com.zenvatia.main.message.chat.P2PChatAct;
import com.zenvatia.main.message.receiver.CheckMsgReceiver;
import com.zenvatia.main.message.view.ContactFgt;
import com.zenvatia.main.message.view.ExhibitorContactAct;
import com.zenvatia.main.message.view.NewFriendAct;
import com.zenvatia.main.message.view.RecentChatFgt;
import com.zenvatia.main.message.view.SearchContactAct;
import com.zenvatia.main.message.view.UserDetailAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.qrscan.QRcodeActivity;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.sdk.view.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the messages tab, between alice and bob through the local server. */
public class MessageJobsTest extends MsgTestBase {

    /**
     * Company data for a friend link: Carol's row is grouped under the company's letter "A" in the
     * exhibitor list.
     */
    static final String EXPO = "{\"company_id\":5,\"company_name\":\"Acme Expo\",\"company_logo\":\"\"}";

    @Test
    public void contactsListFriendsByLetterAndOpenTheirScreens() {
        addUser(1003, "Carol Wu", "Acme Expo");
        // The third and fourth arguments of befriend decide the list: Bob, with 0 and "", appears
        // in contacts, while Carol, with 1010 and EXPO, appears only in the exhibitor list.
        befriend(ALICE, BOB, 0, "");
        befriend(ALICE, 1003, 1010, EXPO);
        // Started before any login, so the tab's logged-out state can be checked.
        MainAct main = start(MainAct.class, new Intent());
        click(main, R.id.tab_msg);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_no_login).getVisibility());
        click(main, R.id.btn_login);
        // The login button starts a link rather than a class, so the intent's data is compared
        // instead of its component.
        assertEquals(Uri.parse("gmic://loginnew"), nextStarted().getData());

        logIn("alice", "alice123");
        // A fresh MainAct is started after login, and it is the one whose tab is checked.
        main = start(MainAct.class, new Intent());
        click(main, R.id.tab_msg);
        assertEquals(View.GONE, main.findViewById(R.id.view_no_login).getVisibility());
        View contacts = contactFgt(main).getView();
        View list = contacts.findViewById(R.id.lst_view);
        // Rows fill in after the server answers, so the test waits for Bob's row before it reads
        // the shown texts.
        waitForText(main, list, "Bob Li");
        // "B" is the letter heading the group that holds Bob's row.
        assertTrue(shownTexts(list).containsAll(Arrays.asList("B", "Bob Li", "Example Ventures", "Investor")));
        assertFalse(shownTexts(list).contains("Carol Wu"));

        row(list, "Bob Li").performClick();
        Intent detail = nextStarted();
        assertEquals(UserDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(BOB, detail.getLongExtra(UserDetailAct.KEY_USER_ID, 0));
        // The two arrays pair by index: each header entry must start the screen at the same
        // position in screens.
        int[] entries = {R.id.view_new_friend, R.id.btn_add_friend, R.id.view_exhibitors};
        Class<?>[] screens = {NewFriendAct.class, SearchContactAct.class, ExhibitorContactAct.class};
        for (int i = 0; i < entries.length; i++) {
            contacts.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        ExhibitorContactAct exhibitors = start(ExhibitorContactAct.class, new Intent());
        View exList = exhibitors.findViewById(R.id.view_lst_contact);
        // the server's list is grouped by the company's letter (the device's copy by the person's)
        waitForText(exhibitors, exList, "A");
        // Each exhibitor row lists its company and, beneath it, the people in it as "Contacts :
        // <name>".
        assertTrue(shownTexts(exList).containsAll(Arrays.asList("A", "Acme Expo", "Contacts : Carol Wu")));
        assertFalse(shownTexts(exList).contains("Bob Li"));
    }

    /**
     * Search leaves out the user herself and narrows results to the typed word. Adding a person
     * writes a request on the server and pushes it to that person. With the field cleared, the
     * scan and my-code entries show instead.
     */
    @Test
    public void searchFindsPeopleAndAddSendsTheRequestWithAPush() {
        logIn("alice", "alice123");
        SearchContactAct act = start(SearchContactAct.class, new Intent());
        View list = act.findViewById(R.id.lst_view);
        waitForText(act, list, "Bob Li");
        assertFalse(shownTexts(list).contains("Alice Chen"));

        // Typing shows the tv_right search action. Only Bob matches "ventures", through his
        // company, so the tip reads "Search results ( 1 )".
        type(act, R.id.et_search, "ventures");
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_right).getVisibility());
        click(act, R.id.tv_right);
        waitFor(() -> text(act, R.id.tv_recommend_tip).equals("Search results ( 1 )"));
        // Laid out again so the rows of the new results are bound before a row is looked up.
        layout(act);
        row(list, "Bob Li").findViewById(R.id.iv_add).performClick();
        // The add tap is done once the push to Bob carries add_friend_id. The same request leaves
        // a favs row of type addfri, keyed by Alice and holding her details as JSON.
        waitFor(() -> pushFor(BOB, "add_friend_id") != null);
        assertEquals("1001", pushFor(BOB, "add_friend_id"));
        JsonObject fav = Store.find("favs", "user_id", BOB);
        assertEquals("addfri", fav.get("favorite_type").getAsString());
        assertEquals(ALICE, fav.get("favorite_key").getAsLong());
        assertTrue(fav.get("details").getAsString().contains("\"FullName\":\"Alice Chen\""));
        layout(act);
        // After the request succeeds, Bob's row shows the iv_added mark; the fresh layout rebinds
        // the row first.
        assertEquals(View.VISIBLE, row(list, "Bob Li").findViewById(R.id.iv_added).getVisibility());

        // Clearing the search swaps tv_right for the iv_right scan icon. That icon starts the
        // scanner with do_what 1.
        click(act, R.id.iv_clear);
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_right).getVisibility());
        click(act, R.id.iv_right);
        Intent scan = nextStarted();
        assertEquals(QRcodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("do_what", 0));
        click(act, R.id.tv_my_code);
        assertEquals(AccountQRCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Alice sends a request from Bob's profile. Bob sees it as a pending entry and accepts it,
     * after which each of them lists the other in contacts.
     */
    @Test
    public void anAcceptedRequestMakesEachTheOthersFriend() {
        logIn("alice", "alice123");
        UserDetailAct profile = start(UserDetailAct.class, new Intent().putExtra(UserDetailAct.KEY_USER_ID, BOB));
        waitFor(() -> text(profile, R.id.tv_user_detail_name).equals("Bob Li"));
        // The bottom button reads as add-friend when the two are not yet friends. Compare the chat
        // label it shows for a friend in the next test.
        assertEquals(str(profile, R.string.member_detail_info_add_friend), text(profile, R.id.tv_bottom));
        click(profile, R.id.tv_bottom);
        waitFor(() -> pushFor(BOB, "add_friend_id") != null);
        // Alice logs out before Bob logs in, so only one user is signed in at a time.
        logOut();

        logIn("bob", "bob123");
        // The pending request reaches Bob's device database after login, so the test waits until
        // exactly one entry, Alice's, is there.
        waitFor(() -> UserDBHelper.getInstance().getAllAddMeUser().size() == 1);
        assertEquals(ALICE, UserDBHelper.getInstance().getAllAddMeUser().get(0).userId);
        MainAct main = start(MainAct.class, new Intent());
        click(main, R.id.tab_msg);
        View contacts = contactFgt(main).getView();
        // The new_tip badge marks the pending request on the new-friend entry.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.new_tip).getVisibility());
        contacts.findViewById(R.id.view_new_friend).performClick();
        // The request screen is started with the very intent that the contacts entry asked for.
        NewFriendAct requests = start(NewFriendAct.class, nextStarted());
        View list = requests.findViewById(R.id.lst_view);
        waitForText(requests, list, "Alice Chen");
        row(list, "Alice Chen").findViewById(R.id.btn_accept).performClick();
        // Accepting leaves two friends rows and consumes the favs request row. It also pushes
        // accept_friend_id to Alice with the value "1002".
        waitFor(() -> Store.table("friends").size() == 2 && Store.table("favs").isEmpty()
                && pushFor(ALICE, "accept_friend_id") != null);
        assertEquals("1002", pushFor(ALICE, "accept_friend_id"));
        waitForText(main, contacts.findViewById(R.id.lst_view), "Alice Chen");
        // The list is laid out again on each poll, so the accepted row leaves the bound views
        // before the check passes.
        waitFor(() -> {
            layout(requests);
            return !shownTexts(list).contains("Alice Chen");
        });
        logOut();

        // After a fresh login, Alice's own contacts also list Bob.
        logIn("alice", "alice123");
        main = start(MainAct.class, new Intent());
        click(main, R.id.tab_msg);
        waitForText(main, contactFgt(main).getView().findViewById(R.id.lst_view), "Bob Li");
    }

    /**
     * Her own profile offers only edit. A friend's profile offers chat, and its delete option
     * removes the friendship, Alice's conversation with Bob and Bob's friend entry, then pushes
     * the removal to Bob.
     */
    @Test
    public void aProfileOpensEditOrChatAndRemovingAFriendDropsTheChat() {
        befriend(ALICE, BOB, 0, "");
        // Bob's message arrives before the profile work starts, so a conversation exists for the
        // delete to remove.
        phoneSends(BOB, ALICE, "See you at the booth", System.currentTimeMillis());
        logIn("alice", "alice123");
        waitReceived(ALICE);

        UserDetailAct me = start(UserDetailAct.class, new Intent().putExtra(UserDetailAct.KEY_USER_ID, ALICE));
        // For her own id, the bottom bar is hidden and the right action reads as edit.
        assertEquals(View.GONE, me.findViewById(R.id.view_bottom).getVisibility());
        assertEquals(str(me, R.string.txt_edit), text(me, R.id.tv_right));
        click(me, R.id.tv_right);
        assertEquals(AccountInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        UserDetailAct bob = start(UserDetailAct.class, new Intent().putExtra(UserDetailAct.KEY_USER_ID, BOB));
        waitFor(() -> text(bob, R.id.tv_user_detail_company).equals("Example Ventures"));
        // Bob is a friend here, so the bottom button carries the chat label and opens P2PChatAct
        // with his id and name.
        assertEquals(str(bob, R.string.member_detail_info_chat), text(bob, R.id.tv_bottom));
        click(bob, R.id.tv_bottom);
        Intent chat = nextStarted();
        assertEquals(P2PChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(BOB, chat.getLongExtra(P2PChatAct.KEY_CHAT_ID, 0));
        assertEquals("Bob Li", chat.getStringExtra(P2PChatAct.KEY_CHAT_NAME));

        // The right action opens a popup; its delete entry asks for confirmation through a dialog
        // whose OK id comes from the sdk's resources.
        click(bob, R.id.tv_right);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_del_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.zenvatia.sdk.R.id.tv_ok).performClick();
        // The profile finishes once the deletion is done. By then the friends table is empty, the
        // local friend "1002" is gone and the conversation with Bob has no messages.
        waitFor(bob::isFinishing);
        assertTrue(Store.table("friends").isEmpty());
        assertNull(UserMng.getInstance().getFriend("1002"));
        assertNull(ChatMsgMng.getInstance().getTopMsgs(BOB));
        waitFor(() -> pushFor(BOB, "del_friend_id") != null);
        assertEquals("1001", pushFor(BOB, "del_friend_id"));
    }

    /**
     * Alice sends one text and two pictures; Bob then sees them, receives a live message and
     * replies. He copies, previews and deletes from the list, and Alice finally sees his reply.
     */
    @Test
    public void chatSendsTextAndImagesAndTheFriendReadsAndReplies() throws Exception {
        befriend(ALICE, BOB, 0, "");
        logIn("alice", "alice123");
        // Built through a controller so the chat can be paused, stopped and destroyed before Alice
        // logs out.
        ActivityController<P2PChatAct> cc = Robolectric.buildActivity(P2PChatAct.class, chatWith(BOB)).setup();
        P2PChatAct chat = cc.get();
        assertEquals("Bob Li", text(chat, R.id.tv_title));
        assertEquals(View.GONE, chat.findViewById(R.id.tv_hidden).getVisibility());
        type(chat, R.id.et_content, "Hello Bob");
        click(chat, R.id.btn_send);
        // Sending clears the input field.
        assertEquals("", text(chat, R.id.et_content));

        click(chat, R.id.iv_extend);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is asked for at most three photos.
        assertEquals(3, pick.intent.getIntExtra("key_limit", 0));
        ArrayList<LocalPhoto> photos = new ArrayList<>(Arrays.asList(photo(chat, "hall", 300, 200), photo(chat, "stage", 200, 300)));
        // The chat receives the picker's result directly: two photos, hall at 300x200 and stage at
        // 200x300.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("key_return_lst", photos));
        ChatMsgAdapter sent = ReflectionHelpers.getField(chat, "mAdapter");
        // Three messages, the text and two images, must all reach SUCCESS and be relayed to Bob;
        // the two images leave two chat_files rows.
        waitFor(() -> sent.getItemCount() == 3 && relayTo(BOB) == 3 && allSent(sent));
        assertEquals(2, Store.table("chat_files").size());
        // Relay row 1 is hall, the first image after the text at row 0, so its attributes carry
        // width 300 and height 200.
        JsonObject hall = Store.table("chat_relay").get(1).getAsJsonObject("message");
        assertEquals(300, hall.getAsJsonObject("attributes").get("msg_img_width").getAsInt());
        assertEquals(200, hall.getAsJsonObject("attributes").get("msg_img_height").getAsInt());
        cc.pause().stop().destroy();
        logOut();

        logIn("bob", "bob123");
        waitReceived(BOB);
        P2PChatAct bobChat = start(P2PChatAct.class, chatWith(ALICE));
        View list = bobChat.findViewById(R.id.view_lst_msg);
        waitForText(bobChat, list, "Hello Bob");
        // Bob's list holds the three messages, with view type 2 for the text row and 4 for each
        // image row.
        ChatMsgAdapter got = ReflectionHelpers.getField(bobChat, "mAdapter");
        assertEquals(3, got.getItemCount());
        assertEquals(Arrays.asList(2, 4, 4), Arrays.asList(got.getItemViewType(0), got.getItemViewType(1), got.getItemViewType(2)));
        EMMessage stage = got.getItem(2);
        // Stage is 200 wide and 300 high, and its image body points at a local file that exists on
        // Bob's side.
        assertEquals(300, stage.getIntAttribute("msg_img_height"));
        assertTrue(new File(((EMImageMessageBody) stage.getBody()).getLocalUrl()).isFile());

        // A message arriving while the chat is open shows in the list. Bob's reply is the only one
        // relayed to Alice so far, hence the count of 1.
        phoneSends(ALICE, BOB, "Are you at the booth?", System.currentTimeMillis());
        waitForText(bobChat, list, "Are you at the booth?");
        type(bobChat, R.id.et_content, "On my way");
        click(bobChat, R.id.btn_send);
        waitFor(() -> relayTo(ALICE) == 1);

        ((RecyclerView) list).scrollToPosition(0);
        // The list is scrolled to the top first, so this layout binds the "Hello Bob" row.
        layout(bobChat);
        row(list, "Hello Bob").findViewById(R.id.tv_content).performLongClick();
        choose(str(bobChat, R.string.txt_copy));
        ClipboardManager clip = (ClipboardManager) bobChat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello Bob", clip.getPrimaryClip().getItemAt(0).getText().toString());
        layout(bobChat);
        // Index 1 of photoRows is the second image among the bound rows. Preview gets both photos
        // and starts at index 1.
        photoRows(list).get(1).performClick();
        Intent preview = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((List<?>) preview.getSerializableExtra("photo_list")).size());
        assertEquals(1, preview.getIntExtra("photo_index", -1));
        // Copy chosen on an image row leaves the clipboard holding the earlier text.
        photoRows(list).get(1).performLongClick();
        choose(str(bobChat, R.string.txt_copy));
        assertEquals("Hello Bob", clip.getPrimaryClip().getItemAt(0).getText().toString());
        row(list, "Hello Bob").findViewById(R.id.tv_content).performLongClick();
        choose(str(bobChat, R.string.txt_delete));
        // Three received, plus the live message and Bob's reply, make five; deleting "Hello Bob"
        // leaves four in both the adapter and the stored conversation.
        assertEquals(4, got.getItemCount());
        assertEquals(4, ChatMsgMng.getInstance().loadMoreMsgs(ALICE, 20, "9").size());
        logOut();

        logIn("alice", "alice123");
        P2PChatAct again = start(P2PChatAct.class, chatWith(BOB));
        waitForText(again, again.findViewById(R.id.view_lst_msg), "On my way");
    }

    /**
     * Two messages from Bob show as an unread count of 2 in the tab title and on Bob's row, which
     * also carries the time of the latest message. A third message raises both at once, and
     * deleting the row clears the conversation and the count.
     */
    @Test
    public void recentChatsShowTheLastMessageAndUnreadCountAndDeleteRemovesOne() {
        befriend(ALICE, BOB, 0, "");
        logIn("alice", "alice123");
        long t = System.currentTimeMillis();
        // The two messages are one second apart, so t is the latest and sets the time shown on the
        // row.
        phoneSends(BOB, ALICE, "Hi", t - 1000);
        phoneSends(BOB, ALICE, "Coffee at 3?", t);
        waitReceived(ALICE);

        MainAct main = start(MainAct.class, new Intent());
        click(main, R.id.tab_msg);
        waitFor(() -> text(main, R.id.tab_msg).equals("Messages (2)"));
        // The second indicator switches the pager to the recent-chat page.
        main.findViewById(R.id.view_two_indicator).findViewById(R.id.view_sub_2).performClick();
        assertEquals(MessageFgt.TAB_RECENT_CHAT, ((ViewPager) main.findViewById(R.id.view_pager_msg)).getCurrentItem());
        View list = recentFgt(main).getView().findViewById(R.id.lst_view);
        waitForText(main, list, "Coffee at 3?");
        assertTrue(shownTexts(row(list, "Bob Li")).containsAll(Arrays.asList("2", TimeUtil.getNormalTime(t, false))));
        // a message that arrives while the tab shows is counted and listed at once
        phoneSends(BOB, ALICE, "I'm at hall B", t + 1000);
        waitForText(main, list, "I'm at hall B");
        assertEquals("Messages (3)", text(main, R.id.tab_msg));
        View bob = row(list, "Bob Li");

        bob.performClick();
        Intent chat = nextStarted();
        assertEquals(BOB, chat.getLongExtra(P2PChatAct.KEY_CHAT_ID, 0));
        // Delete comes from the long-press menu; afterwards the empty view shows and the tab title
        // drops its count.
        bob.performLongClick();
        choose(str(main, R.string.txt_delete));
        waitFor(() -> recentFgt(main).getView().findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        waitFor(() -> text(main, R.id.tab_msg).equals("Messages"));
        assertTrue(ChatMsgMng.getInstance().getAllConversation() == null);
    }

    /**
     * No notification is raised while MainAct is on top, but one is raised while another screen
     * is. A server push with a link opens the web screen, and a repeating alarm reconnects the
     * chat client after a logout.
     */
    @Test
    public void messagesAndPushesWhileAnotherScreenIsOnTopAreNotifiedAndTheCheckAlarmReconnects() throws Exception {
        befriend(ALICE, BOB, 0, "");
        logIn("alice", "alice123");
        MainAct main = start(MainAct.class, new Intent());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // With MainAct as the running task's top, a received message raises no notification.
        onTop(MainAct.class);
        phoneSends(BOB, ALICE, "Are you here?", System.currentTimeMillis());
        waitReceived(ALICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // With another screen on top, the same kind of message raises exactly one notification,
        // and tapping it opens the chat with Bob.
        onTop(SearchContactAct.class);
        phoneSends(BOB, ALICE, "Where are you?", System.currentTimeMillis());
        waitFor(() -> notified(nm, "Where are you?") != null);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = notified(nm, "Where are you?");
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(P2PChatAct.class.getName(), tap.getComponent().getClassName());
        assertEquals(BOB, tap.getLongExtra(P2PChatAct.KEY_CHAT_ID, 0));

        JsonObject push = new JsonObject();
        push.addProperty("type", "newsWithUrl");
        push.addProperty("url", "http://confapp.example/app/page.html");
        // A push of type newsWithUrl is notified with its alert text; sending its content intent
        // starts WebViewActivity with the link as url_web.
        pushTo(ALICE, "Keynote starts now", push);
        waitFor(() -> notified(nm, "Keynote starts now") != null);
        notified(nm, "Keynote starts now").contentIntent.send();
        // The start is polled for rather than read at once; a single nextStarted call right after
        // send is not relied on.
        Intent web = waitForStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://confapp.example/app/page.html", web.getStringExtra("url_web"));

        // The check alarm repeats every 15000 ms and targets CheckMsgReceiver with
        // ACTION_SERVICE_CHECK.
        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(15000, alarm.interval);
        Intent check = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(main, CheckMsgReceiver.class), check.getComponent());
        assertEquals(GlobalConst.ACTION_SERVICE_CHECK, check.getAction());
        // Logging the chat client out drops the connection, so the alarm firing must be what
        // brings it back.
        EMClient.getInstance().logout(true, null);
        assertFalse(ChatMng.getInstance().isConnected());
        alarm.operation.send();
        waitFor(() -> ChatMng.getInstance().isConnected());
    }

    static Intent chatWith(long id) {
        return new Intent().putExtra(P2PChatAct.KEY_CHAT_ID, id);
    }

    static ContactFgt contactFgt(MainAct main) {
        // Reads the private fields mMsgFgt and then mContactFgt by reflection, so renaming either
        // field breaks every test that uses this.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mMsgFgt"), "mContactFgt");
    }

    static RecentChatFgt recentFgt(MainAct main) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mMsgFgt"), "mRecentChatFgt");
    }

    /** The value of the key in the push that the server holds for the user, or null. */
    static String pushFor(long user, String key) {
        // Scans push_store in insertion order and returns the first match: alias equal to the
        // user's id as text, with extras holding the key. For example, Alice's add request makes
        // pushFor(BOB, "add_friend_id") return "1001".
        synchronized (Store.class) {
            for (JsonObject row : Store.table("push_store")) {
                if (row.get("alias").getAsString().equals(String.valueOf(user)) && row.getAsJsonObject("extras").has(key)) {
                    return row.getAsJsonObject("extras").get(key).getAsString();
                }
            }
            return null;
        }
    }

    /** A notification pushed to the user, as the server's push does. */
    static void pushTo(long user, String alert, JsonObject extras) {
        // The row takes a fresh id from Store, and only the push_store add happens under the lock.
        JsonObject row = new JsonObject();
        row.addProperty("id", Store.nextId());
        row.addProperty("alias", String.valueOf(user));
        row.addProperty("alert", alert);
        row.add("extras", extras);
        synchronized (Store.class) {
            Store.table("push_store").add(row);
        }
    }

    /** The notification that shows the text, or null. */
    static Notification notified(NotificationManager nm, String text) {
        // The first notification whose EXTRA_TEXT, turned into a string, equals the text wins.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    /**
     * Counts relay rows addressed to the user, with the id compared as text, so a check such as
     * relayTo(BOB) == 3 sees every message sent to Bob so far.
     */
    static int relayTo(long user) {
        synchronized (Store.class) {
            int n = 0;
            for (JsonObject row : Store.table("chat_relay")) {
                n += row.get("to").getAsString().equals(String.valueOf(user)) ? 1 : 0;
            }
            return n;
        }
    }

    /**
     * An empty adapter counts as all sent, which is why callers also check the item count.
     */
    static boolean allSent(ChatMsgAdapter adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).status() != EMMessage.Status.SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /** A photo the picker hands back: a picture file of that size. */
    static LocalPhoto photo(Activity act, String name, int width, int height) throws Exception {
        // The file is named after the photo, so a second photo with the same name overwrites it.
        // The width and height given here are what the chat reads as the image's size.
        File f = new File(act.getFilesDir(), name + ".png");
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalPhoto p = new LocalPhoto();
        p.imagePath = f.getPath();
        p.imgWidth = width;
        p.imgHeight = height;
        return p;
    }

    /** Makes the activity the one the running task shows on top. */
    static void onTop(Class<? extends Activity> cls) {
        // The task list is replaced with this one task, so whatever was on top before is gone.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    static Intent waitForStarted() {
        // The one-slot array lets the polling lambda hand back the intent it found, which a local
        // variable could not hold.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The image messages that the chat list shows, top down. */
    static List<View> photoRows(View list) {
        // Only the list's current children are scanned, so the indexes count bound rows from the
        // top rather than adapter positions.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            View photo = ((android.view.ViewGroup) list).getChildAt(i).findViewById(R.id.view_photo_content);
            if (photo != null) {
                out.add(photo);
            }
        }
        return out;
    }
}
