/*
 * Drives the news tab end to end under Robolectric. Each test opens the feed through NewsTestBase,
 * acts on rows, dialogs and the screens they start, then checks both the screens and the local
 * server's Store tables. Started screens are read with nextStarted or followed with followNext.
 * When a test follows one into another activity, it pauses the main screen first and resumes it at
 * the end, so the feed's rows are checked after the return. Seed topic 115, which both seed users
 * like, anchors most steps, and pickPhoto stands in for the phone's photo picker.
 */
package com.zenvatia.main.news;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.message.view.UserDetailAct;
import com.zenvatia.main.news.view.PostNewsAct;
import com.zenvatia.main.news.view.TopicDetailAct;
import com.zenvatia.main.news.view.TopicLikersAct;
import com.zenvatia.main.news.view.TopicPostAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import localserver.LocalServer;
import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the news tab, through its screens and the local server. */
public class NewsJobsTest extends NewsTestBase {

    @Test
    public void feedShowsBannersAndTopicsOpensThemAndRefreshes() throws Exception {
        // openFeed returns only once the first page holds 12 topic rows, so the row indexes below
        // are stable.
        final GMRecyclerView list = openFeed();
        View first = row(list, 0);
        assertEquals("Alice Chen", text(first, R.id.tv_name));
        assertEquals("Welcome to the conference feed. Say hello!", text(first, R.id.tv_content));
        // The first page is also written to the topic_lst.dat cache file, which must hold one of
        // the seed texts.
        assertTrue(FileUtil.readCacheFile("topic_lst.dat").contains("Say hello"));

        // the banner pages open their pages in the web view
        waitFor(() -> "1/2".equals(text(row(list, -1), R.id.tv_count_index)));
        // The banner sits in the header row (index -1). Waiting for the "1/2" counter first makes
        // sure the pager has both pages before its children are clicked.
        ViewGroup pager = (ViewGroup) row(list, -1).findViewById(R.id.photo_view_pager);
        // A set is compared because the pager's child order need not match the banner order.
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.view_photo).performClick();
            // Each click's started intent is read right after it and carries the page address in
            // url_web.
            opened.add(nextStarted().getStringExtra("url_web"));
        }
        assertEquals(new HashSet<>(Arrays.asList("http://confapp.example/news/day2.html",
                "http://confapp.example/news/slides.html")), opened);

        // a web-link topic (type 1999) opens its link, any other topic its detail
        row(list, 5).performClick();
        // Row 5 is the seed topic of the web-link type, so its click starts the web view and not
        // the detail screen.
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://confapp.example/news/day2.html", web.getStringExtra("url_web"));
        row(list, 0).performClick();
        // Row 0 is topic 115, so its click passes 115 as the detail screen's topic id. The default
        // 0 would mean the extra is missing.
        assertEquals(115L, nextStarted().getLongExtra(TopicDetailAct.KEY_TOPIC_ID, 0));
        // a finger's tap on a topic's picture opens the picture
        View picture = ((ViewGroup) row(list, 0).findViewById(R.id.view_images)).getChildAt(0);
        // The picture gets a raw down and up pair, 50 ms apart at (5, 5), instead of performClick,
        // so the tap goes through the view's touch handling. settle(100) then gives the started
        // screen time to be recorded.
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(100);
        Intent preview = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());

        // pulling the list down fetches the first page again
        addTopic(120, "Doors open in ten minutes");
        // Binding the header row first scrolls the list to its top, where the pull-down acts.
        row(list, -1);
        pullDown(list);
        // waitFor polls until the refreshed first page shows the new topic at row 0.
        waitFor(() -> "Doors open in ten minutes".equals(text(row(list, 0), R.id.tv_content)));
    }

    @Test
    public void likeCommentAndDeleteFromTheList() {
        // Logged in as 1001, row 0 shows the delete button and row 1 does not.
        login(1001);
        final GMRecyclerView list = openFeed();
        View mine = row(list, 0);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_del_topic).getVisibility());

        // 1001 already likes topic 115, so the click is an unlike. The count drops from 2 to 1 at
        // once, and waitFor then checks that the like is gone from topic_likes.
        assertEquals("2", text(mine, R.id.tv_like_count));
        mine.findViewById(R.id.tv_like_count).performClick();
        assertEquals("1", text(row(list, 0), R.id.tv_like_count));
        waitFor(() -> !liked(115, 1001));

        // The dialog's text is sent on tv_ok. The count shows 3 right away, and the server later
        // holds 3 comments, the new one last and from 1001.
        row(list, 0).findViewById(R.id.tv_comment_count).performClick();
        answerDialog("See you at the keynote");
        assertEquals("3", text(row(list, 0), R.id.tv_comment_count));
        waitFor(() -> comments(115).size() == 3);
        assertEquals(1001, comments(115).get(2).get("from_userId").getAsLong());

        // Deleting only asks for confirmation, so answerDialog(null) presses ok without typing.
        // The list falls from 12 to 11 topics and the next topic moves up to row 0.
        row(list, 0).findViewById(R.id.iv_del_topic).performClick();
        answerDialog(null);
        assertEquals(11, topics(list));
        assertEquals("Which workshop should I pick: AR or fintech?", text(row(list, 0), R.id.tv_content));
        waitFor(() -> topic(115) == null);
    }

    @Test
    public void detailTakesLikesRepliesAndDeletesAndTheListShowsThemOnReturn() throws Exception {
        login(1001);
        final GMRecyclerView list = openFeed();
        // Clicking row 0 opens topic 115's detail. The main screen is paused, as under a covering
        // screen, and resumed at the end so its rows are read again.
        row(list, 0).performClick();
        mMain.pause();
        final TopicDetailAct detail = (TopicDetailAct) followNext();
        // the comment list has no paging row: its header row, then one row a comment
        final GMRecyclerView comments = (GMRecyclerView) detail.findViewById(R.id.lst_view);
        // Three items are the header plus the two seed comments. The wait also needs the header's
        // link title, which arrives with the topic's detail.
        waitFor(() -> comments.getAdapter().getItemCount() == 3 && "Day two program".equals(text(row(comments, -1), R.id.tv_link_title)));
        View header = row(comments, -1);
        assertEquals("2 likes", text(header, R.id.tv_likes));
        assertEquals("Comments (2)", text(header, R.id.tv_comments));

        // The like icon starts selected because 1001 likes the topic. Clicking it unselects the
        // icon and lowers the header to "1 likes".
        assertTrue(detail.findViewById(R.id.iv_like).isSelected());
        click(detail, R.id.iv_like);
        assertFalse(detail.findViewById(R.id.iv_like).isSelected());
        assertEquals("1 likes", text(row(comments, -1), R.id.tv_likes));
        waitFor(() -> !liked(115, 1001));

        // reply to Bob's comment, then delete the reply
        assertEquals("Bob Li", text(row(comments, 1), R.id.tv_name));
        // row(comments, 1) is adapter position 2, the second comment, by Bob. Clicking it answers
        // his comment instead of the topic.
        row(comments, 1).performClick();
        answerDialog("Thanks Bob");
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        // The reply is stored third on the server with its at field set to 1, and the header then
        // counts 3 comments.
        JsonObject reply = comments(115).get(2);
        assertEquals(1, reply.get("at").getAsLong());
        assertEquals("Comments (3)", text(row(comments, -1), R.id.tv_comments));
        // The new reply shows first, at row 0. Deleting it brings the list back to 3 items and the
        // server back to 2 comments.
        row(comments, 0).performClick();
        answerDialog(null);
        assertEquals(3, comments.getAdapter().getItemCount());
        waitFor(() -> comments(115).size() == 2);

        // photos, likers and a liker's profile
        ((ViewGroup) row(comments, -1).findViewById(R.id.photo_view_pager)).getChildAt(0)
                .findViewById(R.id.view_photo).performClick();
        // The header's first photo opens the preview with a photo_list of one entry.
        Intent preview = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) preview.getSerializableExtra("photo_list")).size());
        row(comments, -1).findViewById(R.id.tv_likes).performClick();
        // After the unlike only Bob still likes the topic, so his is row 0 of the likers list, and
        // it opens his profile with id 1002.
        TopicLikersAct likers = (TopicLikersAct) followNext();
        GMRecyclerView users = (GMRecyclerView) likers.findViewById(R.id.lst_view);
        assertEquals("Bob Li", text(row(users, 0), R.id.tv_name));
        row(users, 0).performClick();
        Intent profile = nextStarted();
        assertEquals(UserDetailAct.class.getName(), profile.getComponent().getClassName());
        assertEquals(1002L, profile.getLongExtra(UserDetailAct.KEY_USER_ID, 0));

        // sharing offers the WeChat targets
        click(detail, R.id.iv_share);
        // Choosing a target on the share dialog must close the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friends).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Going back finishes the detail. After the resume, the feed's row 0 carries its changes:
        // 1 like and 2 comments.
        click(detail, R.id.iv_go_back);
        assertTrue(detail.isFinishing());
        mMain.resume();
        assertEquals("1", text(row(list, 0), R.id.tv_like_count));
        assertEquals("2", text(row(list, 0), R.id.tv_comment_count));
    }

    @Test
    public void postTopicWithPhotoAndLinkHeadsTheFeed() throws Exception {
        login(1001);
        final GMRecyclerView list = openFeed();
        // iv_right on the main screen opens the topic post screen.
        click(mMain.get(), R.id.iv_right);
        mMain.pause();
        final TopicPostAct post = (TopicPostAct) followNext();
        // The server's topic count is kept so the test can show that sending an empty post adds
        // none.
        int before = Store.table("topics").size();
        // With no text, the send button leaves the screen open.
        click(post, R.id.tv_right);
        settle(300);
        assertFalse(post.isFinishing());
        assertEquals(before, Store.table("topics").size());

        ((EditText) post.findViewById(R.id.et_value)).setText("Our booth is ready");
        // The link dialog takes the address, and the screen then shows a link preview whose title
        // matches the linked slides page.
        click(post, R.id.iv_add_link);
        answerDialog("http://confapp.example/news/slides.html");
        waitFor(() -> post.findViewById(R.id.view_link_content).getVisibility() == View.VISIBLE);
        assertEquals("Slides: Building for the next billion users", text(post.findViewById(R.id.view_link_content), R.id.tv_link_title));

        click(post, R.id.iv_add_pic);
        pickPhoto(post);
        // Sending text, link and photo finishes the screen once the post is done.
        click(post, R.id.tv_right);
        waitFor(post::isFinishing);
        // The post is taken to be the topic with the highest id. Its picture url's path, under the
        // server's static folder, must name a stored file, so the upload reached disk.
        JsonObject t = topic(newestTopicId());
        assertEquals("Our booth is ready", t.get("content").getAsString());
        assertEquals("http://confapp.example/news/slides.html", t.get("link").getAsString());
        String url = t.getAsJsonArray("pictures").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(new File(LocalServer.DATA, "static" + java.net.URI.create(url).getPath()).isFile());

        // Resuming the main screen shows the new topic at row 0.
        mMain.resume();
        assertEquals("Our booth is ready", text(row(list, 0), R.id.tv_content));
    }

    @Test
    public void postNewsSendsTextLinkAndPhoto() throws Exception {
        login(1001);
        // openFeed is not used here, so the address list is loaded directly before the screen
        // starts.
        loadUrls();
        // PostNewsAct is built on its own, outside the main screen.
        final PostNewsAct act = Robolectric.buildActivity(PostNewsAct.class).setup().get();
        ((EditText) act.findViewById(R.id.et_value)).setText("Live from the main stage");
        ((EditText) act.findViewById(R.id.et_link)).setText("http://confapp.example/news/day2.html");
        click(act, R.id.view_img);
        pickPhoto(act);
        // The private mImgBase64 is filled after the picked photo is handled. The test reads it by
        // reflection and waits for a non-null value before sending.
        java.lang.reflect.Field encoded = PostNewsAct.class.getDeclaredField("mImgBase64");
        encoded.setAccessible(true);
        waitFor(() -> {
            try {
                return encoded.get(act) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        click(act, R.id.tv_right);
        waitFor(act::isFinishing);
        // The screen ends with RESULT_OK and leaves one news_posts row with the user, the text,
        // the link and a picture url whose file is on the server's disk.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        JsonObject n = Store.table("news_posts").get(0);
        assertEquals(1001, n.get("UserId").getAsLong());
        assertEquals("Live from the main stage", n.get("BlogContent").getAsString());
        assertEquals("http://confapp.example/news/day2.html", n.get("NewsLink").getAsString());
        assertTrue(new File(LocalServer.DATA, "static" + java.net.URI.create(n.get("PictureUrl").getAsString()).getPath()).isFile());
    }

    /** Answers the photo picker the screen asked for with one photo from the phone. */
    private static void pickPhoto(Activity act) throws Exception {
        // The screen must have asked for the photo picker. Its intent is passed back as the
        // request in receiveResult, so the result answers that request.
        Intent pick = nextStarted();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A seed image is copied into the app's cache dir as the phone's photo. REPLACE_EXISTING
        // keeps Files.copy from throwing when picked.png already exists.
        Files.copy(new File(LocalServer.DATA, "static/img/topic/t2_1.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The full path and the thumbnail path point to the same file.
        LocalPhoto p = new LocalPhoto();
        p.imagePath = photo.getAbsolutePath();
        p.thumbnailPath = photo.getAbsolutePath();
        ArrayList<LocalPhoto> photos = new ArrayList<>();
        photos.add(p);
        // The one-photo list goes back under key_return_lst with RESULT_OK.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_return_lst", photos));
    }

    /**
     * Returns the highest topic_id in the server's topics table, or 0 when the table is empty.
     */
    private static long newestTopicId() {
        long max = 0;
        for (JsonObject t : Store.table("topics")) {
            max = Math.max(max, t.get("topic_id").getAsLong());
        }
        return max;
    }
}
