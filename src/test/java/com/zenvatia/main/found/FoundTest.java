/*
 * Drives the discover tab and the shop under Robolectric against the local server: the tab's slots
 * and what each opens, the journal, media and partner lists, the shop's ticket and product pages
 * and bottom tabs, and a product's size choice, cart and buy-now. Lists are read with row and
 * texts, started intents are taken with nextStarted, and follow is used to continue on the screen
 * a call has started. pageList, layoutDialog and waitForStart are shared with ShopTest.
 */
package com.zenvatia.main.found;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.MainAct;
import com.zenvatia.main.R;
import com.zenvatia.main.found.proceedings.ProceedingsAct;
import com.zenvatia.main.found.shop.ShopAct;
import com.zenvatia.main.found.shop.found.ShopMallFgt;
import com.zenvatia.main.found.shop.found.view.ProductDetailAct;
import com.zenvatia.main.found.shop.found.view.ShopWebViewActivity;
import com.zenvatia.main.found.shop.found.view.TicketDetailAct;
import com.zenvatia.main.found.shop.found.widgets.TabViewLayout;
import com.zenvatia.main.found.shop.me.ShopMeFgt;
import com.zenvatia.main.found.shop.pay.view.CommitOrderAct;
import com.zenvatia.main.found.shop.shopcart.ShopShopCartFgt;
import com.zenvatia.main.found.shop.shopcart.view.ShopShopCartAct;
import com.zenvatia.sdk.bean.shop.CheckOutRes;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The discover tab, journals, partner logos, the shop and a product, against the local server. */
public class FoundTest extends ShopTestBase {

    @Test
    public void discoverTabFillsItsSlotsAndOpensEachEntry() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        click(main, com.zenvatia.main.R.id.tab_found);
        // view_3 turning visible is the sign that the slots were filled from the server; the
        // fourth slot stays hidden.
        waitFor(() -> main.findViewById(R.id.view_3).getVisibility() == View.VISIBLE);
        assertEquals("Media partners", text(main, R.id.tv_1));
        assertEquals("Conference site", text(main, R.id.tv_3));
        assertEquals(View.GONE, main.findViewById(R.id.view_4).getVisibility());

        click(main, R.id.view_shop);
        assertEquals(ShopAct.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.view_pics);
        assertEquals(JournalAct.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.view_1);
        Intent media = nextStarted();
        assertEquals(MediaAct.class.getName(), media.getComponent().getClassName());
        // The media entry opens MediaAct with the type string "media".
        assertEquals("media", media.getStringExtra(MediaAct.KEY_TYPE));
        click(main, R.id.view_3);
        Intent site = nextStarted();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        // The conference site slot opens the generic web screen on its page URL.
        assertEquals("http://www.confapp.example/app/page.html", site.getStringExtra("url_web"));
    }

    @Test
    public void journalsPreviewTheirPagesAndPartnerGridsOpenWebsites() {
        JournalAct journals = Robolectric.buildActivity(JournalAct.class).setup().get();
        GMRecyclerView grid = (GMRecyclerView) journals.findViewById(R.id.lst_view_journal);
        // Three items in the journal grid before any row is clicked.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        row(journals, grid, 2).performClick();
        Intent preview = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Row 2 previews photo index 1, one less than its row.
        assertEquals(1, preview.getIntExtra("photo_index", -1));

        MediaAct.startAct(journals, "Media partners", "Media");
        MediaAct media = follow(MediaAct.class);
        RecyclerView logos = (RecyclerView) media.findViewById(R.id.lst_view_media);
        // Five items: the Online Media head with its two logos, then the Broadcast head with its
        // one logo.
        waitFor(() -> logos.getAdapter() != null && logos.getAdapter().getItemCount() == 5);
        // grouped by attend type: a head, then its logos
        assertEquals(Arrays.asList("Online Media"), texts(row(media, logos, 0)));
        assertEquals(Arrays.asList("Broadcast"), texts(row(media, logos, 3)));
        // Row 2 is a logo without a website, so clicking it starts nothing.
        row(media, logos, 2).performClick();
        assertNull("no website, no page", nextStarted());
        row(media, logos, 1).performClick();
        Intent site = nextStarted();
        // A logo with a website opens its page titled with the partner's name.
        assertEquals("Tech Daily", site.getStringExtra("title"));

        ProceedingsAct.startAct(media, "Partners", "partner");
        ProceedingsAct partners = follow(ProceedingsAct.class);
        GMRecyclerView grid2 = (GMRecyclerView) partners.findViewById(R.id.lst_view_pro);
        // Two partners plus the grid's extra item; row 2 is the second partner.
        waitFor(() -> grid2.getAdapter().getItemCount() == 2 + 1);
        row(partners, grid2, 2).performClick();
        assertEquals("Dev Guild", nextStarted().getStringExtra("title"));
    }

    @Test
    public void shopShowsTicketsThenProductsAndSwitchesTabs() {
        ShopAct shop = Robolectric.buildActivity(ShopAct.class).setup().get();
        // The mall fragment is found by the tag ShopAct gives it.
        ShopMallFgt mall = (ShopMallFgt) shop.getSupportFragmentManager().findFragmentByTag(ShopAct.TAGS[ShopAct.FRAG_FOUND]);
        ViewPager pager = (ViewPager) mall.getView().findViewById(R.id.viewpager_shop_content);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The pager creates its pages' views only on layout, so this comes before pageList.
        layout(shop);
        GMRecyclerView tickets = (GMRecyclerView) pageList(pager, 0);
        waitFor(() -> tickets.getAdapter().getItemCount() == 2 + 1);
        // Row 1 is the first ticket, its price shown as "￥" plus the amount with one decimal.
        assertEquals(Arrays.asList("VIP Pass", "￥2999.0"), texts(row(shop, tickets, 1)));
        row(shop, tickets, 2).performClick();
        Intent ticket = nextStarted();
        assertEquals(TicketDetailAct.class.getName(), ticket.getComponent().getClassName());
        // Row 2 opens ticket 3002, passed as a long NAME_ID.
        assertEquals(3002, ticket.getLongExtra("NAME_ID", -1));

        pager.setCurrentItem(1);
        // Switching to page 1 and laying out again creates the products page.
        layout(shop);
        GMRecyclerView products = (GMRecyclerView) pageList(pager, 1);
        waitFor(() -> products.getAdapter().getItemCount() == 2 + 1);
        // one entry for both sizes of the T-shirt
        assertEquals(Arrays.asList("Conference T-shirt", "￥99.0"), texts(row(shop, products, 1)));
        // Row 2 is the next product, 4003, since both shirt sizes share row 1.
        row(shop, products, 2).performClick();
        assertEquals(4003, nextStarted().getLongExtra("NAME_ID", -1));

        // The bottom tabs swap fragments by hiding the current one; each check pairs the fragment
        // now shown with the one it replaced.
        click(shop, R.id.rl_2);
        Fragment cart = shop.getSupportFragmentManager().findFragmentByTag(ShopAct.TAGS[ShopAct.FRAG_SHOP_CART]);
        assertTrue(cart instanceof ShopShopCartFgt && cart.isVisible() && mall.isHidden());
        click(shop, R.id.rl_3);
        Fragment me = shop.getSupportFragmentManager().findFragmentByTag(ShopAct.TAGS[ShopAct.FRAG_ME]);
        assertTrue(me instanceof ShopMeFgt && me.isVisible() && cart.isHidden());
    }

    @Test
    public void productPicksASpecAddsItToTheCartAndBuysNow() {
        loginAs(1001, "Alice Chen");
        // A fresh shop screen is the starting point for the product detail of 4001.
        ProductDetailAct.startProductDetail(Robolectric.buildActivity(ShopAct.class).setup().get(), 4001, 0);
        ProductDetailAct product = follow(ProductDetailAct.class);
        // The price is filled from the server, so it marks the detail as loaded.
        waitFor(() -> text(product, R.id.tv_shop_detail_price).equals("￥99.0"));
        assertEquals("Conference T-shirt", text(product, R.id.tv_shop_detail_title));
        assertEquals(Arrays.asList("Material: Cotton", "Colour: Blue"), texts(product.findViewById(R.id.layout_shop_detail_specs)));
        // The "more" row opens the product's own page in the shop web screen.
        click(product, R.id.layout_shop_detail_more);
        Intent more = nextStarted();
        assertEquals(ShopWebViewActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("http://www.confapp.example/shop/tshirt.html", more.getStringExtra("url_web"));

        // add to cart: the dialog's tags switch to the other size
        click(product, R.id.btn_shop_detail_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is laid out by hand so its tag layout builds one child per size; the first
        // starts selected.
        layoutDialog(dialog);
        TabViewLayout tags = (TabViewLayout) dialog.findViewById(R.id.tag_dialog_tag);
        assertEquals(2, tags.getChildCount());
        assertTrue(tags.getChildAt(0).isSelected());
        tags.getChildAt(1).performClick();
        // The product screen's spec text follows the tag chosen in the dialog.
        waitFor(() -> text(product, R.id.tv_shop_detail_spec).endsWith("Size L"));
        dialog.findViewById(R.id.btn_dialog_verify).performClick();
        // The cart now holds one of 4002, the L size, for user 1001.
        waitFor(() -> cartQuantity(1001, 4002) == 1);
        waitFor(() -> product.getString(R.string.operate_success).equals(lastToast()));

        // buy now checks out the chosen size alone
        click(product, R.id.btn_shop_detail_buy);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_verify).performClick();
        // Only product 4002 is checked out, not the M size the screen opened with.
        Intent commit = waitForStart();
        assertEquals(CommitOrderAct.TYPE_BUY, commit.getIntExtra(CommitOrderAct.TAG_TYPE, -1));
        CheckOutRes res = (CheckOutRes) commit.getSerializableExtra(CommitOrderAct.TAG_NAME);
        assertEquals(1, res.products.size());
        assertEquals(4002, res.products.get(0).product_id);
        assertEquals(109.0, res.total_amount, 0.001);

        // The cart button opens the cart as its own activity.
        click(product, R.id.rb_shop_cart);
        assertEquals(ShopShopCartAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void productNeedsLoginToAddOrBuy() {
        // Nobody is logged in here.
        ProductDetailAct.startProductDetail(Robolectric.buildActivity(ShopAct.class).setup().get(), 4003, 0);
        ProductDetailAct product = follow(ProductDetailAct.class);
        waitFor(() -> text(product, R.id.tv_shop_detail_title).equals("Notebook"));
        assertEquals(View.GONE, product.findViewById(R.id.layout_shop_detail_more).getVisibility());
        click(product, R.id.btn_shop_detail_add);
        // Without login the add button opens the login screen instead of the spec dialog, which is
        // either absent or not showing.
        assertEquals("com.zenvatia.login.login.LoginActNew", nextStarted().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Asks the pager's adapter for the page's object, which must be a Fragment with a created
     * view, and returns its list_shop_found; the pager must have been laid out first.
     */
    static View pageList(ViewPager pager, int page) {
        ViewGroup pageView = (ViewGroup) ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        return pageView.findViewById(R.id.list_shop_found);
    }

    static void layoutDialog(Dialog dialog) {
        // Measures the dialog window 1080 wide and at most 2000 high, lays it out at its measured
        // height and fires the global layout listeners, which views that build children on layout
        // wait for; settle(50) then runs before returning.
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        settle(50);
    }

    static Intent waitForStart() {
        // Polls nextStarted until it yields an intent and returns that intent; the one-slot array
        // lets the lambda keep what it found.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
