package com.zenvatia.main.news;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvatia.AppTestBase;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import localserver.Store;

/** The news tests' steps: the main screen's news tab, its rows, dialogs and what the server stored. */
abstract class NewsTestBase extends AppTestBase {

    ActivityController<MainAct> mMain;

    /** Loads the address list as the launcher does, so calls go to the local server's http hosts. */
    static void loadUrls() {
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName(UrlMng.GET_TOPIC_LIST).startsWith("http://"));
    }

    /** Logs a seed user in as the login screen does: profile and a token the server issued. */
    static void login(long userId) {
        UserInfo info = JsonUtil.getGson().fromJson(Store.find("users", "UserId", userId), UserInfo.class);
        UserMng.getInstance().setLoginUser(info);
        UserMng.getInstance().setUserToken(Store.login(userId));
    }

    /** Starts the main screen (news tab first) and waits for the feed's first page. */
    GMRecyclerView openFeed() {
        loadUrls();
        mMain = Robolectric.buildActivity(MainAct.class).setup();
        final GMRecyclerView list = (GMRecyclerView) mMain.get().findViewById(R.id.lst_view);
        waitFor(() -> topics(list) == 12);
        return list;
    }

    /** Topic rows in the list (the list adds its header and footer rows). */
    static int topics(GMRecyclerView list) {
        return list.getAdapter().getItemCount() - 2;
    }

    /** The laid-out view of topic row i; -1 is the header row (refresh header and banner). */
    static View row(GMRecyclerView list, int i) {
        list.scrollToPosition(i + 1);
        layout(list);
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** Scrolls to the last row and lets the scroll come to rest, as a user's fling does. */
    static void scrollToEnd(GMRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        list.onScrollStateChanged(GMRecyclerView.SCROLL_STATE_IDLE);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types into the dialog that shows and confirms it. */
    static void answerDialog(String input) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (input != null) {
            ((EditText) d.findViewById(R.id.et_content)).setText(input);
        }
        d.findViewById(R.id.tv_ok).performClick();
    }

    static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean liked(long topicId, long userId) {
        synchronized (Store.class) {
            for (JsonObject l : Store.table("topic_likes")) {
                if (l.get("topic_id").getAsLong() == topicId && l.get("user_id").getAsLong() == userId) {
                    return true;
                }
            }
            return false;
        }
    }

    static List<JsonObject> comments(long topicId) {
        synchronized (Store.class) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : Store.table("topic_comments")) {
                if (c.get("topic_id").getAsLong() == topicId) {
                    found.add(c);
                }
            }
            return found;
        }
    }

    static JsonObject topic(long topicId) {
        synchronized (Store.class) {
            return Store.find("topics", "topic_id", topicId);
        }
    }

    /** A topic that reaches the server from elsewhere (another user or device). */
    static void addTopic(long topicId, String content) {
        JsonObject t = topic(115).deepCopy();
        t.addProperty("topic_id", topicId);
        t.addProperty("author_id", 1002);
        t.addProperty("content", content);
        t.addProperty("link", "");
        t.add("pictures", new com.google.gson.JsonArray());
        synchronized (Store.class) {
            Store.table("topics").add(t);
        }
    }
}
