/*
 * Checks the feed's edge rules against the local server. A page shorter than the first ends
 * paging. A like on a topic removed from the server drops that topic from the list. A comment
 * refused for a bad token is rolled back. A logged-out like or comment stops at a toast and leaves
 * the server unchanged.
 */
package com.zenvatia.main.news;


import com.zenvatia.main.R;
import com.zenvatia.sdk.mng.TopicMng;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the news jobs rest on: paging, topics deleted elsewhere, failed calls, logged-out users. */
public class NewsRulesTest extends NewsTestBase {

    @Test
    public void pagingStopsOnAShortPage() {
        // The first page has 12 topics. Scrolling to the end loads 3 more, and a page that short
        // ends the paging.
        final GMRecyclerView list = openFeed();
        scrollToEnd(list);
        waitFor(() -> topics(list) == 15);
        assertEquals("Registration opens at 8:00 in Hall A. Bring your ticket QR code.", text(row(list, 14), R.id.tv_content));

        // an older topic shows up on the server, but the short page ended the paging
        addTopic(50, "An older topic");
        // Topic 50 is older than every shown topic, yet scrolling again loads nothing, so the list
        // still holds 15.
        scrollToEnd(list);
        settle(500);
        assertEquals(15, topics(list));
    }

    @Test
    public void likeOnATopicDeletedElsewhereRemovesIt() {
        login(1001);
        final GMRecyclerView list = openFeed();
        synchronized (Store.class) {
            // Topic 114, shown at row 1, is removed from the server only, so the list still shows
            // it.
            Store.table("topics").remove(topic(114));
        }
        row(list, 1).findViewById(R.id.tv_like_count).performClick();
        waitFor(() -> topics(list) == 11);
        assertEquals(string(R.string.topic_deleted_tip), lastToast());
        assertEquals("Thanks everyone who came to the startup pitch!", text(row(list, 1), R.id.tv_content));
    }

    @Test
    public void failedCommentRollsBack() {
        login(1001);
        final GMRecyclerView list = openFeed();
        // the session ran out on the server
        com.zenvatia.sdk.user.UserMng.getInstance().setUserToken("expired");
        row(list, 0).findViewById(R.id.tv_comment_count).performClick();
        answerDialog("Lost words");
        // With a token the server refuses, the count first rises to 3. It then falls back to 2
        // with a data_error toast, TopicMng's changed topic is cleared and the server still holds
        // 2 comments.
        assertEquals("3", text(row(list, 0), R.id.tv_comment_count));
        waitFor(() -> "2".equals(text(row(list, 0), R.id.tv_comment_count)));
        assertEquals(string(R.string.data_error), lastToast());
        assertNull(TopicMng.getInstance().mChangedTopic);
        assertEquals(2, comments(115).size());
    }

    @Test
    public void loggedOutLikeShowsTheNoLoginToastAndMakesNoCall() {
        final GMRecyclerView list = openFeed();
        // Without a login the click only toasts no_login. After the settle both seed likes are
        // still on the server.
        row(list, 0).findViewById(R.id.tv_like_count).performClick();
        assertEquals(string(R.string.no_login), lastToast());
        assertEquals("2", text(row(list, 0), R.id.tv_like_count));
        settle(300);
        assertTrue(liked(115, 1001) && liked(115, 1002));
    }

    @Test
    public void loggedOutCommentShowsTheNoLoginToastAndMakesNoCall() {
        final GMRecyclerView list = openFeed();
        row(list, 0).findViewById(R.id.tv_comment_count).performClick();
        assertEquals(string(R.string.no_login), lastToast());
        // No comment dialog opens for a logged-out user.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("2", text(row(list, 0), R.id.tv_comment_count));
        settle(300);
        assertEquals(2, comments(115).size());
    }
}
