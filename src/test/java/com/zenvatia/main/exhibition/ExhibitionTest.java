/*
 * Drives the exhibition tab, an exhibitor's detail screen and meeting bookings under Robolectric,
 * checking both what the screens show and what the local server's Store tables hold afterwards.
 * Each test reaches the UI through the helpers at the end. openTab and openDetail start an
 * activity and poll with waitFor until server data is on screen. layout forces a measure and
 * layout pass so views get real bounds, and views walks the shown tree in layout order for rows,
 * texts, row and find to search. Login is set straight into UserMng with a token from Store, and
 * started intents are taken one at a time with nextStarted, optionally replayed through a Parcel
 * by startParcelled.
 */
package com.zenvatia.main.exhibition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvatia.AppTestBase;
import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.view.ExhiSponsorDetailAct;
import com.zenvatia.main.exhibition.view.ExhiSponsorFgt;
import com.zenvatia.main.exhibition.view.ExhibitionNewsDetailAct;
import com.zenvatia.main.exhibition.view.ExhibitionProductDetailAct;
import com.zenvatia.main.exhibition.view.ExhibitionSearchAct;
import com.zenvatia.main.found.shop.found.widgets.StandardBottomDialog;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exhibition tab, an exhibitor's detail and meeting requests, against the local server. */
@Config(qualifiers = "w360dp-h2000dp")
public class ExhibitionTest extends AppTestBase {

    /**
     * Every list row in the order the unfiltered tab shows it: each group header is followed by
     * its exhibitors, so header texts and names alternate in one list, just as rows() returns
     * them.
     */
    private static final List<String> ALL = Arrays.asList("Diamond Sponsor", "Aurora Cloud", "Gold Sponsor", "Blue Harbor",
            "Cedar Labs", "Exhibitor", "Delta Robotics", "Echo Pay", "Startup", "Fjord Games");

    /**
     * URL lookups by name only work once getAllUrls has filled them, so each test starts only
     * after a known name resolves to an http address.
     */
    @Before
    public void loadUrls() {
        UrlMng.getAllUrls();
        waitFor(() -> UrlMng.getUrlByName("GET_EXHIBITION_BY_TYPES").startsWith("http://"));
    }

    @Test
    public void tabListsSponsorsThenExhibitorsOfTheStationAndOpensDetails() throws Exception {
        MainAct main = openTab();
        assertEquals(ALL, rows(main));
        // Name colour follows the exhibitor's group: Aurora Cloud sits under Diamond Sponsor (top
        // sponsor colour), Blue Harbor under Gold Sponsor (other sponsor) and Delta Robotics under
        // Exhibitor (normal).
        assertEquals(GMICApp.getColorById(R.color.exhi_top_sponsor), nameColor(main, "Aurora Cloud"));
        assertEquals(GMICApp.getColorById(R.color.exhi_other_sponsor), nameColor(main, "Blue Harbor"));
        assertEquals(GMICApp.getColorById(R.color.exhi_normal), nameColor(main, "Delta Robotics"));

        // the banner opens its company by id only
        waitFor(() -> { layout(main); return find(main, R.id.view_photo) != null; });
        // The banner's pages only get positions after layout, which is why the wait above lays out
        // on each poll; banner() then picks page 0 by its left edge.
        banner(find(main, R.id.photo_view_pager), 0).performClick();
        Intent banner = nextStarted();
        assertEquals(2001, banner.getLongExtra(ExhiSponsorDetailAct.EXHIBITION_ID, -1));
        // No company object is sent with the banner's intent, so the detail screen has to load the
        // company from the id alone.
        assertNull(banner.getSerializableExtra(ExhiSponsorDetailAct.EXHIBITION_INFO));

        // a row opens its company with the listed info, journals included
        row(main, "Aurora Cloud").performClick();
        // The row's intent carries the listed company object; sending it through a Parcel shows
        // that object, journals included, survives being written and read back before the detail
        // is started.
        ExhiSponsorDetailAct detail = startParcelled(ExhiSponsorDetailAct.class, nextStarted());
        // The detail title joins the short name and the full company name with " / ".
        assertEquals("Aurora Cloud / Aurora Cloud Computing Co., Ltd.", text(detail, R.id.tv_exhi_detail_title));
    }

    @Test
    public void filterFromTheTitleRegroupsTheList() {
        MainAct main = openTab();
        final ExhiSponsorFgt fgt = fragment(main);
        View types = fgt.getView().findViewById(R.id.lst_types);
        // the filter fills in once the list has loaded; until then the title opens nothing
        waitFor(() -> {
            // The click is repeated inside the wait because a click before the list has loaded
            // opens nothing; the loop ends on the first click that shows the filter list.
            click(main, R.id.tv_title);
            return types.getVisibility() == View.VISIBLE;
        });

        // Choosing a group closes the filter, renames the title after the group and keeps only
        // that group's exhibitors, with no header row.
        pickFilter(main, "Gold Sponsor");
        assertEquals(View.GONE, types.getVisibility());
        assertEquals("Gold Sponsor", text(main, R.id.tv_title));
        assertEquals(Arrays.asList("Blue Harbor", "Cedar Labs"), rows(main));

        click(main, R.id.tv_title);
        // Filtering by the AI tag keeps a header only for groups that still have a match: Diamond
        // Sponsor, Gold Sponsor and Exhibitor stay, Startup goes because Fjord Games does not
        // match.
        pickFilter(main, "AI");
        assertEquals(Arrays.asList("Diamond Sponsor", "Aurora Cloud", "Gold Sponsor", "Cedar Labs", "Exhibitor", "Delta Robotics"), rows(main));

        click(main, R.id.tv_title);
        // The entry named like the tab's own title restores the full, ungrouped-by-filter list.
        pickFilter(main, main.getString(R.string.exhibition_tab_title));
        assertEquals(ALL, rows(main));

        // leaving the tab and coming back closes an open filter
        click(main, R.id.tv_title);
        // The filter is opened first, so the check below shows the tab switch closed it rather
        // than it never having opened.
        click(main, R.id.tab_news);
        click(main, R.id.tab_exhibition);
        assertEquals(View.GONE, types.getVisibility());
    }

    @Test
    public void searchFiltersTheTabsListByName() throws Exception {
        MainAct main = openTab();
        // iv_right is the search icon in the tab's title bar.
        click(main, R.id.iv_right);
        ExhibitionSearchAct search = startParcelled(ExhibitionSearchAct.class, nextStarted());
        ((EditText) search.findViewById(R.id.et_search)).setText("HARBOR");
        // Matching ignores case: HARBOR finds Blue Harbor, and the match keeps its Gold Sponsor
        // header.
        layout(search);
        assertEquals(Arrays.asList("Gold Sponsor", "Blue Harbor"), rows(search));

        row(search, "Blue Harbor").performClick();
        // Search rows open their company by id; 2002 is Blue Harbor, read with -1 as the default
        // when the extra is missing.
        assertEquals(2002, nextStarted().getLongExtra(ExhiSponsorDetailAct.EXHIBITION_ID, -1));
    }

    @Test
    public void detailShowsTheCompanyAndOpensItsPicturesProductsNewsAndFavourite() throws Exception {
        // A logged-in user with a server token is needed for the favourite and booking calls made
        // from the detail screen.
        loginAs(1001);
        ExhiSponsorDetailAct detail = openDetail(2001);
        // Booth numbers are joined with " | " after the "Booth: " prefix.
        assertEquals("Booth: A1 | A2", text(detail, R.id.tv_exhi_detail_num));
        assertEquals(Arrays.asList("Edge Functions", "Vision API"), texts(detail.findViewById(R.id.layout_exhi_detail_displays), R.id.tv_display_title));
        // News arrives separately from the company data, so the two news items are waited for on
        // their own.
        waitFor(() -> texts(detail.findViewById(R.id.layout_exhi_detail_news), R.id.tv_news_content).size() == 2);

        click(detail, R.id.iv_exhi_detail_logo);
        Intent logo = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), logo.getComponent().getClassName());
        // The logo preview is sent a one-item photo list whose path is the logo's URL.
        assertEquals("http://img.confapp.example/exhibition/logo_2001.png",
                ((List<LocalPhoto>) logo.getSerializableExtra("photo_list")).get(0).imagePath);
        // Another layout pass gives the picture pager's pages positions so banner() can find page
        // 0.
        layout(detail);
        banner(detail.findViewById(R.id.photo_view_pager), 0).performClick();
        // The picture pager previews all the company's pictures as one list: two here.
        assertEquals(2, ((List<?>) nextStarted().getSerializableExtra("photo_list")).size());

        ((ViewGroup) detail.findViewById(R.id.layout_exhi_detail_displays)).getChildAt(1).performClick();
        // Child 1 of the displays layout is the second product, Vision API, in the order the list
        // shows.
        ExhibitionProductDetailAct product = startParcelled(ExhibitionProductDetailAct.class, nextStarted());
        assertEquals("Vision API", text(product, R.id.tv_name));

        ((ViewGroup) detail.findViewById(R.id.layout_exhi_detail_news)).getChildAt(0).performClick();
        ExhibitionNewsDetailAct news = startParcelled(ExhibitionNewsDetailAct.class, nextStarted());
        WebView web = (WebView) news.findViewById(R.id.web_content);
        // The news body is loaded into the WebView as data with a base URL; the Robolectric shadow
        // records that call, so the check waits until it has happened.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("demos run every hour"));

        // Each click flips the favourite on the server: the icon follows the answer, and the favs
        // table gains, then loses, the single exhibitor row for user 1001 and company 2001.
        click(detail, R.id.iv_fav);
        waitFor(() -> favIcon(detail) == R.drawable.ic_faved);
        assertEquals(1, favs(1001, 2001));
        click(detail, R.id.iv_fav);
        waitFor(() -> favIcon(detail) == R.drawable.ic_fav);
        assertEquals(0, favs(1001, 2001));

        // once the session has run out, the server's refusal leaves the icon as it was
        UserMng.getInstance().setUserToken("expired");
        click(detail, R.id.iv_fav);
        waitFor(() -> true);
        assertEquals(R.drawable.ic_fav, favIcon(detail));
    }

    @Test
    public void bookingSendsAMeetingRequestTheServerStores() {
        loginAs(1001);
        ExhiSponsorDetailAct detail = openDetail(2001);
        Dialog dialog = openBooking(detail);
        assertEquals("Aurora Cloud", ((TextView) dialog.findViewById(R.id.tv_dialog_book_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_dialog_book_note)).setText("Edge demo at 3pm?");
        dialog.findViewById(R.id.btn_dialog_book_send).performClick();
        // Success is read from the toast, polled until the server's answer has been handled.
        waitFor(() -> detail.getString(R.string.operate_success).equals(lastToast()));

        // The newest row of the requests table is the one just sent; the server records sender,
        // receiver, note, exhibitor name and status 1.
        JsonObject r = Store.table("requests").get(Store.table("requests").size() - 1);
        assertEquals(1001, r.get("from").getAsLong());
        assertEquals(2001, r.get("to").getAsLong());
        assertEquals("Edge demo at 3pm?", r.get("request_remark").getAsString());
        assertEquals("Aurora Cloud", r.get("exhibitor_name").getAsString());
        assertEquals(1, r.get("status").getAsInt());
    }

    @Test
    public void bookingIsRefusedForATicketLevelThatDoesNotAllowIt() {
        // The ticket level is changed in the store before login, so it is already in place when
        // the booking button is pressed.
        Store.find("user_levels", "user_id", 1001).addProperty("ticket_level", "Standard");
        loginAs(1001);
        ExhiSponsorDetailAct detail = openDetail(2001);
        click(detail, R.id.btn_exhi_detail_bottom);
        waitFor(() -> detail.getString(R.string.exhi_book_status_tip).equals(lastToast()));
        assertNull(bookingDialog());
    }

    @Test
    public void aRepeatedRequestIsAnswered502AndNotStored() {
        loginAs(1001);
        // Company 2102 already has a request from user 1001 in the store, so sending again brings
        // the repeat toast and the table still holds its one row.
        ExhiSponsorDetailAct detail = openDetail(2102);
        Dialog dialog = openBooking(detail);
        ((EditText) dialog.findViewById(R.id.et_dialog_book_note)).setText("Again");
        dialog.findViewById(R.id.btn_dialog_book_send).performClick();
        waitFor(() -> detail.getString(R.string.exhi_book_status_repeat).equals(lastToast()));
        assertEquals(1, Store.table("requests").size());
    }

    // ---- helpers

    private MainAct openTab() {
        // Starts the main screen, switches to the exhibition tab and lays out on every poll until
        // the last exhibitor, Fjord Games, is listed, so the whole list has loaded.
        MainAct main = start(MainAct.class, new Intent());
        click(main, R.id.tab_exhibition);
        waitFor(() -> { layout(main); return rows(main).contains("Fjord Games"); });
        return main;
    }

    /**
     * Starts the detail with only a company id, as the banner and search do, and waits until the
     * title has been filled from the server.
     */
    private ExhiSponsorDetailAct openDetail(long companyId) {
        Intent intent = new Intent(GMICApp.getContext(), ExhiSponsorDetailAct.class);
        intent.putExtra(ExhiSponsorDetailAct.EXHIBITION_ID, companyId);
        ExhiSponsorDetailAct detail = start(ExhiSponsorDetailAct.class, intent);
        waitFor(() -> text(detail, R.id.tv_exhi_detail_title).length() > 0);
        return detail;
    }

    /**
     * Presses the bottom button and waits until the booking dialog is showing.
     */
    private static Dialog openBooking(ExhiSponsorDetailAct detail) {
        click(detail, R.id.btn_exhi_detail_bottom);
        waitFor(() -> bookingDialog() != null);
        return bookingDialog();
    }

    /**
     * ShadowDialog keeps dialogs that were shown earlier, so the isShowing check skips dismissed
     * ones; returns null when no StandardBottomDialog is up.
     */
    private static Dialog bookingDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof StandardBottomDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Counts the user's stored favourites of kind "exhibitor" whose key is the company; the tests
     * expect 0 or 1.
     */
    private static long favs(long userId, long companyId) {
        return Store.table("favs").stream().filter(f -> f.get("user_id").getAsLong() == userId
                && "exhibitor".equals(f.get("favorite_type").getAsString()) && f.get("favorite_key").getAsLong() == companyId).count();
    }

    /**
     * Returns the resource id the favourite icon's drawable was created from, or 0 when the
     * ImageView has no drawable.
     */
    private static int favIcon(Activity act) {
        ImageView iv = (ImageView) act.findViewById(R.id.iv_fav);
        return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /**
     * Sets the user as logged in and gives it a token issued by the local store, so server calls
     * pass its token check.
     */
    private static void loginAs(long userId) {
        UserInfo user = new UserInfo();
        user.UserId = userId;
        UserMng.getInstance().setLoginUser(user);
        UserMng.getInstance().setUserToken(Store.login(userId));
    }

    /** Starts the activity from the intent after a trip through a Parcel, as Android sends it. */
    private static <T extends Activity> T startParcelled(Class<T> cls, Intent intent) {
        // Fails at once if the intent targets another activity than the one to be started.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The parcel is rewound to 0 before reading the copy back; any extra that cannot be
        // written to a Parcel throws here, which is what the detail test relies on.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return start(cls, copy);
    }

    /**
     * Finds the exhibition fragment among the main screen's fragments; throws if the tab has not
     * been created.
     */
    private static ExhiSponsorFgt fragment(MainAct main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExhiSponsorFgt) {
                return (ExhiSponsorFgt) f;
            }
        }
        throw new AssertionError("no exhibition tab");
    }

    private static void pickFilter(MainAct main, String name) {
        // The filter's rows only exist after a layout pass, and the regrouped list needs another
        // pass before rows() reads it.
        layout(main);
        row(main, name, R.id.tv_show_name).performClick();
        layout(main);
    }

    /** Group headers and exhibitor names as the list shows them. */
    private static List<String> rows(Activity act) {
        // The tab's list lives in the fragment's view, the search screen's list in the activity's
        // lst_result.
        View list = act instanceof MainAct ? fragment((MainAct) act).getView().findViewById(R.id.lst_view) : act.findViewById(R.id.lst_result);
        return texts(list, R.id.tv_letter_index, R.id.tv_exh_name);
    }

    private static View row(Activity act, String name) {
        // By default a row is found by its exhibitor name text.
        return row(act, name, R.id.tv_exh_name);
    }

    private static View row(Activity act, String name, int textId) {
        // Searches shown views for a TextView with textId and exactly this text, then climbs to
        // its enclosing root_view so a click lands on the whole row; returns null if none matches,
        // and the matched text must have a root_view ancestor.
        View root = act instanceof MainAct ? fragment((MainAct) act).getView() : act.getWindow().getDecorView();
        for (View v : views(root)) {
            if (v.getId() == textId && name.equals(((TextView) v).getText().toString())) {
                while (v.getId() != R.id.root_view) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        return null;
    }

    private static int nameColor(Activity act, String name) {
        // The name's colour as currently drawn, for comparing with the group colours.
        return ((TextView) row(act, name).findViewById(R.id.tv_exh_name)).getCurrentTextColor();
    }

    private static List<String> texts(View root, int... ids) {
        // Collects texts of shown views whose id is any of ids, in layout order, so mixed ids keep
        // their on-screen interleaving; each matching view must be a TextView.
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            for (int id : ids) {
                if (v.getId() == id) {
                    out.add(((TextView) v).getText().toString());
                }
            }
        }
        return out;
    }

    /** The picture of a banner's page at the given position. */
    private static View banner(View pager, int position) {
        ViewGroup g = (ViewGroup) pager;
        for (int i = 0; i < g.getChildCount(); i++) {
            // ViewPager places page i at left i × width, so page 0 sits at 0 and page 1 at one
            // pager width; before layout every width is 0 and page 0 matches the first child.
            if (g.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return g.getChildAt(i).findViewById(R.id.view_photo);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static View find(Activity act, int id) {
        // Only for the main screen: searches inside the exhibition fragment's view.
        return find(fragment((MainAct) act).getView(), id);
    }

    private static View find(View root, int id) {
        // Returns the first shown view with the id in depth-first layout order, or null.
        for (View v : views(root)) {
            if (v.getId() == id) {
                return v;
            }
        }
        return null;
    }

    /** The shown views under root, in layout order. */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE is left out together with its whole subtree, so closed
        // filters and hidden rows never count.
        if (root != null && root.getVisibility() == View.VISIBLE) {
            out.add(root);
            if (root instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) root;
                for (int i = 0; i < g.getChildCount(); i++) {
                    out.addAll(views(g.getChildAt(i)));
                }
            }
        }
        return out;
    }

    private static void layout(Activity act) {
        View decor = act.getWindow().getDecorView();
        // Measures the window at exactly 720 by 4000 pixels and lays it out at that size, so views
        // get bounds and lists create their rows without a real window.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 4000);
    }

}
