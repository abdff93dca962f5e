package com.zenvatia.main.message;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.hyphenate.chat.EMTextMessageBody;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.main.account.RequestActivity;
import com.zenvatia.main.exhibition.mng.ExhibitorNotifyMng;
import com.zenvatia.main.message.adapter.ChatMsgAdapter;
import com.zenvatia.main.message.chat.P2PChatAct;
import com.zenvatia.main.message.view.UserDetailAct;
import com.zenvatia.main.pushnotify.PushRecevier;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.view.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the message jobs rest on: unread counts, history pages, read-only chats, push keys. */
public class MessageRulesTest extends MsgTestBase {

    @Test
    public void unreadCountsFriendsOnlyAndLeavingAChatMarksItRead() {
        addUser(1003, "Carol Wu", "Acme Expo");
        befriend(ALICE, BOB, 0, "");
        logIn("alice", "alice123");
        long t = System.currentTimeMillis();
        phoneSends(BOB, ALICE, "one", t - 2);
        phoneSends(BOB, ALICE, "two", t - 1);
        phoneSends(1003, ALICE, "hello from a stranger", t);
        waitReceived(ALICE);

        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        assertEquals("Messages (2)", text(main.get(), R.id.tab_msg));
        assertEquals(1, ChatMsgMng.getInstance().getAllConversation().size());
        main.pause();
        Robolectric.buildActivity(P2PChatAct.class, MessageJobsTest.chatWith(BOB)).setup().pause().stop().destroy();
        main.resume();
        assertEquals("Messages", text(main.get(), R.id.tab_msg));
        assertEquals(0, ChatMsgMng.getInstance().getAllUnreadMsgs());
        assertEquals(1, com.hyphenate.chat.EMClient.getInstance().chatManager().getConversation("1003").getUnreadMsgCount());
    }

    @Test
    public void olderHistoryComesTwentyAtATimeOnScrollToTheTop() {
        befriend(ALICE, BOB, 0, "");
        logIn("alice", "alice123");
        long t = System.currentTimeMillis() - 100000;
        for (int i = 1; i <= 45; i++) {
            phoneSends(BOB, ALICE, "m" + i, t + i);
        }
        waitReceived(ALICE);
        // messages received while the app runs stay in memory until a chat with their sender closes
        Robolectric.buildActivity(P2PChatAct.class, MessageJobsTest.chatWith(BOB)).setup().pause().stop().destroy();

        P2PChatAct chat = start(P2PChatAct.class, MessageJobsTest.chatWith(BOB));
        ChatMsgAdapter adapter = ReflectionHelpers.getField(chat, "mAdapter");
        assertEquals(21, adapter.getItemCount());
        assertEquals("m25", textOf(adapter, 0));
        int[] counts = {41, 45};
        String[] firsts = {"m5", "m1"};
        for (int i = 0; i < counts.length; i++) {
            final int count = counts[i];
            scrollToTop(chat);
            waitFor(() -> adapter.getItemCount() == count);
            assertEquals(firsts[i], textOf(adapter, 0));
            assertEquals("m45", textOf(adapter, count - 1));
        }
        scrollToTop(chat);
        View progress = chat.findViewById(R.id.view_progress);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertFalse((Boolean) ReflectionHelpers.getField(chat, "hasHistoryData"));
        assertEquals(45, adapter.getItemCount());
    }

    @Test
    public void aChatWithSomeoneWhoIsNoFriendIsReadOnlyAndOneWithoutAnIdCloses() {
        logIn("alice", "alice123");
        P2PChatAct chat = start(P2PChatAct.class, MessageJobsTest.chatWith(BOB).putExtra(P2PChatAct.KEY_CHAT_NAME, "Bob Li"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_hidden).getVisibility());
        assertEquals("Bob Li", text(chat, R.id.tv_title));
        assertTrue(start(P2PChatAct.class, new Intent()).isFinishing());
    }

    @Test
    public void aRemovalTheServerRefusesKeepsTheFriendAndTheProfile() {
        befriend(ALICE, BOB, 0, "");
        logIn("alice", "alice123");
        synchronized (Store.class) {
            // bob has removed alice on his phone, and his push has not come yet
            Store.table("friends").clear();
        }
        UserDetailAct bob = start(UserDetailAct.class, new Intent().putExtra(UserDetailAct.KEY_USER_ID, BOB));
        waitFor(() -> text(bob, R.id.tv_user_detail_company).equals("Example Ventures"));
        click(bob, R.id.tv_right);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_del_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.zenvatia.sdk.R.id.tv_ok).performClick();
        waitFor(() -> bob.getString(R.string.data_error).equals(toast()));
        assertFalse(bob.isFinishing());
        assertNotNull(UserMng.getInstance().getFriend("1002"));
    }

    @Test
    public void friendPushesChangeContactsOnlyWhenLoggedInAndWithAnId() {
        Application app = RuntimeEnvironment.getApplication();
        PushRecevier receiver = new PushRecevier();
        receiver.onReceive(app, message("{\"add_friend_id\":\"1002\"}"));
        assertFalse(ContactMng.getInstance().hasNewInvite());

        befriend(ALICE, BOB, 0, "");
        logIn("alice", "alice123");
        List<String> invited = new ArrayList<>();
        List<String> changed = new ArrayList<>();
        ContactMng.getInstance().setContactInvitedListener(invited::add);
        ContactMng.getInstance().setOnFriendChangedListener(changed::add);
        receiver.onReceive(app, message("{\"add_friend_id\":\"bob\"}"));
        assertTrue(invited.isEmpty());
        receiver.onReceive(app, message("{\"add_friend_id\":\"1003\"}"));
        assertEquals("1003", invited.get(0));
        assertTrue(ContactMng.getInstance().hasNewInvite());
        assertEquals(1003, UserDBHelper.getInstance().getAllAddMeUser().get(0).userId);

        ChatMsgMng.getInstance().needRefresh = false;
        receiver.onReceive(app, message("{\"accept_friend_id\":\"1002\"}"));
        assertEquals("1002", changed.get(0));
        assertTrue(ContactMng.getInstance().hasFriendChanged());
        assertTrue(ChatMsgMng.getInstance().needRefresh);

        ContactMng.getInstance().resetFriendFlag();
        receiver.onReceive(app, message("{\"del_friend_id\":\"1002\"}"));
        assertEquals(2, changed.size());
        assertTrue(ContactMng.getInstance().hasFriendChanged());
        assertNull(UserMng.getInstance().getFriend("1002"));
    }

    @Test
    public void notificationsOfBookingsTellTheirListenerAndOpenedOnesTheirScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PushRecevier receiver = new PushRecevier();
        List<String> heard = new ArrayList<>();
        ExhibitorNotifyMng.getInstance().setExhibitorMsgListener(new ExhibitorNotifyMng.OnExhibitorMsgListener() {
            @Override
            public void onReceiveBooking() {
                heard.add("request");
            }

            @Override
            public void onAcceptByExhibitor() {
                heard.add("agree");
            }
        });
        receiver.onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"RESERVATION_REQUEST\":\"5\",\"RESERVATION_AGREE\":\"5\"}"));
        receiver.onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"RESERVATION_AGREE\":\"6\"}"));
        assertEquals("[request, agree]", heard.toString());
        assertTrue(ExhibitorNotifyMng.getInstance().hasNewBooking());

        receiver.onReceive(app, opened("{\"type\":\"newsWithUrl\",\"url\":\"\"}"));
        assertNull(nextStarted());
        receiver.onReceive(app, opened("{\"type\":\"newsWithUrl\",\"url\":\"http://confapp.example/app/page.html\"}"));
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://confapp.example/app/page.html", web.getStringExtra("url_web"));
        receiver.onReceive(app, opened("{\"RESERVATION_AGREE\":\"6\"}"));
        Intent request = nextStarted();
        assertEquals(RequestActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("is_notity", false));
        receiver.onReceive(app, opened("{\"news_id\":\"7\"}"));
        Intent main = nextStarted();
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertEquals("{\"news_id\":\"7\"}", main.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }

    static Intent push(String action, String extra) {
        return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    static Intent message(String extra) {
        return push(JPushInterface.ACTION_MESSAGE_RECEIVED, extra);
    }

    static Intent opened(String extra) {
        return push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra);
    }

    static String textOf(ChatMsgAdapter adapter, int position) {
        return ((EMTextMessageBody) adapter.getItem(position).getBody()).getMessage();
    }

    /** Drags the chat to its first row and lets the list settle there. */
    static void scrollToTop(P2PChatAct chat) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.view_lst_msg);
        list.scrollBy(0, -100000);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
}
