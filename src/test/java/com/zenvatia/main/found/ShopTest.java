/*
 * Drives the cart, checkout, orders, ticket attendees, WeChat payment and the "me" pages under
 * Robolectric, checking both the screens and what the local server keeps in its Store tables. Most
 * tests log in a seeded user, open a screen, act on it and then read back orders, stock, cart
 * lines or payments. The helpers at the end call the server directly: checkOut builds a
 * CheckOutPost and waits for its result, post sends any body and returns the answer with its
 * status code, commitScreen opens the order screen from a checkout result, and wxAnswer builds the
 * intent WXPayEntryActivity receives. Attendees for tickets are kept in UserDBHelper on the
 * device, not on the server.
 */
package com.zenvatia.main.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvatia.android.common.wxapi.WXPayEntryActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.ShopAct;
import com.zenvatia.main.found.shop.found.view.TicketDetailAct;
import com.zenvatia.main.found.shop.me.view.AddressEditAct;
import com.zenvatia.main.found.shop.me.view.ContactServiceAct;
import com.zenvatia.main.found.shop.me.view.MyIntegralAct;
import com.zenvatia.main.found.shop.me.view.MyOrderAct;
import com.zenvatia.main.found.shop.me.view.OrderAddressEditAct;
import com.zenvatia.main.found.shop.me.view.OrderDetailAct;
import com.zenvatia.main.found.shop.me.view.TicketGalleryItemView;
import com.zenvatia.main.found.shop.me.view.TicketOrderAct;
import com.zenvatia.main.found.shop.pay.SelectPayAct;
import com.zenvatia.main.found.shop.pay.view.CommitOrderAct;
import com.zenvatia.main.found.shop.pay.view.InvoiceAct;
import com.zenvatia.main.found.shop.pay.view.PaymentResultAct;
import com.zenvatia.main.found.shop.pay.view.SpectatorInfoEditAct;
import com.zenvatia.main.found.shop.pay.view.SpectatorSelectAct;
import com.zenvatia.main.found.shop.pay.view.TicketCommitOrderAct;
import com.zenvatia.main.found.shop.shopcart.view.ShopShopCartAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.shop.Attendees;
import com.zenvatia.sdk.bean.shop.CheckOutBean;
import com.zenvatia.sdk.bean.shop.CheckOutRes;
import com.zenvatia.sdk.bean.shop.StandardResp;
import com.zenvatia.sdk.bean.shop.post.CancelOrderPost;
import com.zenvatia.sdk.bean.shop.post.CheckOutPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import localserver.LocalServer;
import localserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, orders, tickets for attendees, WeChat pay and the "me" pages, against the local server. */
public class ShopTest extends ShopTestBase {

    @Test
    public void cartChangesAQuantityRemovesALineAndChecksOut() {
        loginAs(1001, "Alice Chen");
        ShopShopCartAct act = Robolectric.buildActivity(ShopShopCartAct.class).setup().get();
        GMRecyclerView list = (GMRecyclerView) act.findViewById(R.id.rv_list);
        // Two cart lines plus one extra item: row 1 is two M shirts (4001), row 2 is product 4003.
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 1);
        assertEquals(Arrays.asList("Conference T-shirt", "Size M", "￥99.0", "x2"), texts(row(act, list, 1)).subList(0, 4));

        // tv_right switches the cart into edit mode, where the add and delete controls appear.
        click(act, R.id.tv_right);
        row(act, list, 1).findViewById(R.id.tv_edit_add).performClick();
        // Adding in edit mode changes the server's cart first (2 becomes 3), then the row's "x3".
        waitFor(() -> cartQuantity(1001, 4001) == 3);
        waitFor(() -> "x3".equals(text(row(act, list, 1), R.id.tv_item_cart_quantity)));
        row(act, list, 2).findViewById(R.id.cv_check).performClick();
        click(act, R.id.btn_cart_delete_edit);
        // Deleting asks for confirmation; answering yes removes 4003 from the cart, leaving one
        // line and the extra item.
        answer(true);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 1);
        assertEquals(0, cartQuantity(1001, 4003));

        row(act, list, 1).findViewById(R.id.cv_check).performClick();
        // With row 1 alone checked the price is 3 × 99.0 = 297.0, and the buy button counts one
        // line.
        assertEquals("297.0", text(act, R.id.tv_cart_price));
        assertEquals(act.getString(R.string.shop_cart_buy) + "(1)", text(act, R.id.btn_cart_buy));
        click(act, R.id.btn_cart_buy);
        Intent commit = FoundTest.waitForStart();
        assertEquals(CommitOrderAct.TYPE_CART, commit.getIntExtra(CommitOrderAct.TAG_TYPE, -1));
        CheckOutRes res = (CheckOutRes) commit.getSerializableExtra(CommitOrderAct.TAG_NAME);
        assertEquals(3, res.products.get(0).quantity);
        // The server adds a 10.0 shipping fee: 297.0 + 10.0 = 307.0.
        assertEquals(307.0, res.total_amount, 0.001);
    }

    @Test
    public void orderTakesAnAddressAnInvoiceAndTheDeliveryWayThenGoesToPay() {
        loginAs(1002, "Bob Li");
        // Buy-now of two of product 4003: 2 × 25.5 = 51.0, with no shipping fee.
        CommitOrderAct commit = commitScreen(checkOut("CHECK_OUT", 2, 4003), CommitOrderAct.TYPE_BUY);
        assertEquals("￥51.0", text(commit.findViewById(R.id.view_order_total), R.id.tv_value));
        assertEquals(commit.getString(R.string.shop_order_no_fee), text(commit.findViewById(R.id.view_order_fee), R.id.tv_value));
        click(commit, R.id.btn_order_commit);
        // Without an address, commit only toasts and starts nothing.
        assertEquals(commit.getString(R.string.shop_order_address_please), lastToast());

        click(commit, R.id.layout_order_unable_address);
        Intent addressReq = nextStarted();
        // Each sub-screen is started from its request intent through a Parcel, and its result is
        // handed back to the order screen with returnResult.
        OrderAddressEditAct address = startParcelled(OrderAddressEditAct.class, addressReq);
        setText(address.findViewById(R.id.etv_address_edit_name), R.id.et_right, "Bob Li");
        setText(address.findViewById(R.id.etv_address_edit_phone), R.id.et_right, "13900000002");
        ((EditText) address.findViewById(R.id.et_address_edit_address)).setText("2 Lake Street, Tel Aviv");
        click(address, R.id.tv_right);
        returnResult(commit, addressReq, address);
        assertEquals(commit.getString(R.string.shop_me_address_name) + "Bob Li", text(commit, R.id.tv_order_name));

        click(commit, R.id.view_order_fapiao);
        Intent invoiceReq = nextStarted();
        InvoiceAct invoice = startParcelled(InvoiceAct.class, invoiceReq);
        // Choosing the company kind shows the name field whose text becomes the invoice title.
        click(invoice, R.id.tv_invoice_company);
        ((EditText) invoice.findViewById(R.id.et_invoice_company_name)).setText("Blue Harbor Ltd");
        click(invoice, R.id.btn_invoice_verify);
        returnResult(commit, invoiceReq, invoice);
        assertEquals("Blue Harbor Ltd", text(commit.findViewById(R.id.view_order_fapiao), R.id.tv_value));

        // tv_order_now picks the delivery way the server stores as shipping_way 2.
        click(commit, R.id.tv_order_now);
        ((EditText) commit.findViewById(R.id.et_order_remark)).setText("At the desk");
        click(commit, R.id.btn_order_commit);
        Intent pay = FoundTest.waitForStart();
        assertEquals(SelectPayAct.class.getName(), pay.getComponent().getClassName());
        // The server keeps the order unpaid (status 1) under the number passed to the payment
        // screen and takes the two items from stock: 100 becomes 98.
        JsonObject order = lastOrder(1002);
        assertEquals(pay.getStringExtra("NAME_NO"), order.get("order_no").getAsString());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(2, order.get("shipping_way").getAsInt());
        assertEquals("At the desk", order.get("remark").getAsString());
        assertEquals("2 Lake Street, Tel Aviv", order.getAsJsonObject("shipping_info").get("address").getAsString());
        assertEquals("Blue Harbor Ltd", order.getAsJsonObject("invoice").get("title").getAsString());
        assertEquals(98, stock(4003));
        assertTrue(commit.isFinishing());

        // the next order offers that invoice, and goes to an address Bob has saved since
        JsonObject home = Store.find("addresses", "id", "7001").deepCopy();
        home.addProperty("user_id", 1002);
        Store.table("addresses").add(home);
        CommitOrderAct again = commitScreen(checkOut("CHECK_OUT", 1, 4003), CommitOrderAct.TYPE_BUY);
        // The invoice from the last order is offered without visiting the invoice screen, and the
        // saved address lets commit go straight to payment.
        assertEquals("Blue Harbor Ltd", text(again.findViewById(R.id.view_order_fapiao), R.id.tv_value));
        click(again, R.id.btn_order_commit);
        FoundTest.waitForStart();
        assertTrue(lastOrder(1002).get("need_fapiao").getAsBoolean());
        assertEquals("Blue Harbor Ltd", lastOrder(1002).getAsJsonObject("invoice").get("title").getAsString());
    }

    @Test
    public void ticketsAreBoughtForAttendeesPickedFromTheLocalList() throws Exception {
        // A fresh shop screen starts the detail of ticket 3001.
        TicketDetailAct.startTicketDetail(Robolectric.buildActivity(ShopAct.class).setup().get(), 3001, 20);
        TicketDetailAct detail = follow(TicketDetailAct.class);
        waitFor(() -> text(detail, R.id.tv_ticket_detail_title).equals("VIP Pass"));
        assertTrue(text(detail, R.id.tv_ticket_detail_desc2).contains("t@x.example"));
        click(detail, R.id.btn_ticket_detail_buy);
        // Buying while logged out opens the login screen.
        assertEquals("com.zenvatia.login.login.LoginActNew", nextStarted().getComponent().getClassName());

        loginAs(1001, "Alice Chen");
        click(detail, R.id.btn_ticket_detail_buy);
        TicketCommitOrderAct commit = follow(TicketCommitOrderAct.class);
        click(commit, R.id.tv_ticket_commit_add_info);
        Intent selectReq = nextStarted();
        SpectatorSelectAct select = startParcelled(SpectatorSelectAct.class, selectReq);
        click(select, R.id.tv_spec_sel_add);
        Intent editReq = nextStarted();
        SpectatorInfoEditAct edit = startParcelled(SpectatorInfoEditAct.class, editReq);
        String[][] fields = {{"input_name", "Carol Wu"}, {"input_title", "PM"}, {"input_company", "Cedar Labs"},
                {"input_phone", "13700000003"}, {"input_email", "carol@x.example"}, {"input_country", "China"}, {"input_region", "Beijing"}};
        for (String[] f : fields) {
            // Each field is a compound view found by its resource name; its inner et_input_value
            // takes the text.
            setText(edit.findViewById(edit.getResources().getIdentifier(f[0], "id", edit.getPackageName())), R.id.et_input_value, f[1]);
        }
        // the photo comes from the picker (and its crop)
        click(edit, R.id.iv_info_edit_avat);
        Intent pickReq = nextStarted();
        assertEquals("com.zenvatia.common.activity.PhotoSelectActivity", pickReq.getComponent().getClassName());
        // The picked photo is a real file copied into the cache from the server's static data and
        // returned in the picker's key_return_lst list, so the edit screen has a local file to
        // send.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "carol.png");
        Files.copy(new File(LocalServer.DATA, "static/shop/tshirt_m.png").toPath(), photo.toPath());
        LocalPhoto picked = new LocalPhoto();
        picked.imagePath = photo.getPath();
        shadowOf(edit).receiveResult(pickReq, Activity.RESULT_OK, new Intent().putExtra("key_return_lst", new ArrayList<>(Arrays.asList(picked))));
        click(edit, R.id.tv_right);
        returnResult(select, editReq, edit);
        // Saving writes the attendee to the device database before anything reaches the server.
        assertEquals("Carol Wu", UserDBHelper.getInstance().getAllTicketSpec().get(0).name);

        click(select, R.id.btn_spec_sel_verify);
        returnResult(commit, selectReq, select);
        // One attendee at the VIP price gives "￥2999.0" for one ticket.
        assertEquals("￥2999.0 (1" + commit.getString(R.string.shop_ticket_order_count_top) + ")", text(commit, R.id.tv_ticket_commit_total_price));
        click(commit, R.id.btn_ticket_commit_pay);
        Intent pay = FoundTest.waitForStart();
        assertEquals(SelectPayAct.class.getName(), pay.getComponent().getClassName());
        JsonObject order = lastOrder(1001);
        assertEquals(pay.getStringExtra("NAME_NO"), order.get("order_no").getAsString());
        JsonObject attendee = order.getAsJsonArray("attendees").get(0).getAsJsonObject();
        assertEquals("Carol Wu", attendee.get("name").getAsString());
        assertEquals(3001, attendee.get("ticket_id").getAsLong());
        // The server stores the attendee with ticket 3001 and an avatar URL under its avatars path
        // in place of the local file.
        assertTrue(attendee.get("avatar").getAsString().startsWith("http://www.confapp.example/shop/avatars/"));
        // One ticket bought: stock 50 becomes 49.
        assertEquals(49, stock(3001));
    }

    @Test
    public void weChatPayAnswerIsCheckedWithTheServerUnpaidThenPaid() {
        loginAs(1001, "Alice Chen");
        // paying an order from the list: the number checked afterwards is this order's
        GlobalConst.ORDER_NO = "GM-other";
        // requestPay is started from the order list; the payment row for GM5002 shows pay1 reached
        // the server, and ORDER_NO must then name GM5002 rather than the value set above.
        SelectPayAct.requestPay(Robolectric.buildActivity(MyOrderAct.class).setup().get(), "GM5002", 51.0);
        SelectPayAct pay = follow(SelectPayAct.class);
        assertEquals("￥51.0", text(pay, R.id.tv_select_pay_total));
        click(pay, R.id.btn_select_pay_pay1);
        waitFor(() -> Store.find("payments", "order_no", "GM5002") != null);
        assertEquals("GM5002", GlobalConst.ORDER_NO);

        // WeChat answers "done" but the server has no payment: pending, then failed after the re-check
        wxAnswer(0);
        // errCode 0 makes the entry activity open the result screen and close the pay screen; the
        // result first shows the waiting layout.
        PaymentResultAct result = follow(PaymentResultAct.class);
        assertTrue(pay.isFinishing());
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_wait).getVisibility());
        // Advancing the main looper's clock by six seconds lets the delayed re-check with the
        // server run; the order is still status 1, so the result turns to failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> result.findViewById(R.id.layout_failed).getVisibility() == View.VISIBLE);
        assertEquals(1, order("GM5002").get("status").getAsInt());

        // once the payment is in (set here, as only the payment provider would), the answer is paid
        SelectPayAct.requestPay(result, "GM5002", 51.0);
        SelectPayAct again = follow(SelectPayAct.class);
        click(again, R.id.btn_select_pay_pay1);
        // The second pay request adds a second payment row.
        waitFor(() -> Store.table("payments").size() == 2);
        // 100 is the status the paid order GM5001 carries, so the re-check now finds this order
        // paid.
        order("GM5002").addProperty("status", 100);
        wxAnswer(0);
        PaymentResultAct paid = follow(PaymentResultAct.class);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.layout_success).getVisibility());
        click(paid, R.id.btn_result_success_look);
        // The success button opens my orders.
        assertEquals(MyOrderAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myOrdersShowTicketCardsWithQrCodesAndProductOrderDetails() {
        loginAs(1001, "Alice Chen");
        MyOrderAct orders = Robolectric.buildActivity(MyOrderAct.class).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager_shop_content);
        layout(orders);
        GMRecyclerView tickets = orderList(pager, 0);
        // Page 0 lists ticket orders: one paid order plus the list's extra item.
        waitFor(() -> tickets.getAdapter().getItemCount() == 1 + 1);
        View paidTicket = row(orders, tickets, 1);
        assertEquals(orders.getString(R.string.shop_order_pay_yet), text(paidTicket, R.id.tv_order_item_status));
        // A paid order shows the paid status text and no pay button.
        assertEquals(View.GONE, paidTicket.findViewById(R.id.btn_order_item_pay).getVisibility());
        paidTicket.performClick();
        TicketOrderAct ticket = follow(TicketOrderAct.class);
        ViewPager gallery = (ViewPager) ticket.findViewById(R.id.viewpager_shop_content);
        waitFor(() -> gallery.getAdapter().getCount() == 1);
        layout(ticket);
        // The ticket screen shows a card for the attendee, with the holder's name, the ticket name
        // and a generated QR code image.
        TicketGalleryItemView card = (TicketGalleryItemView) gallery.getChildAt(0);
        assertEquals("Alice Chen", text(card, R.id.tv_td_name));
        assertEquals("VIP Pass", text(card, R.id.tv_td_title_zh));
        assertNotNull(((ImageView) card.findViewById(R.id.iv_td_qrcode)).getDrawable());

        pager.setCurrentItem(1);
        layout(orders);
        GMRecyclerView products = orderList(pager, 1);
        waitFor(() -> products.getAdapter().getItemCount() == 1 + 1);
        View unpaid = row(orders, products, 1);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_order_item_pay).getVisibility());
        unpaid.findViewById(R.id.btn_order_item_pay).performClick();
        // Page 1 lists product orders; the unpaid GM5002 shows a pay button that passes its number
        // to payment.
        assertEquals("GM5002", nextStarted().getStringExtra("NAME_NO"));
        unpaid.performClick();
        OrderDetailAct detail = follow(OrderDetailAct.class);
        waitFor(() -> text(detail, R.id.tv_order_detail_orderid).endsWith("GM5002"));
        assertEquals("Alice Chen", text(detail, R.id.tv_order_detail_name));
        // The note is shown after the note label's text.
        assertEquals(detail.getString(R.string.exhibition_detail_exhi_note) + "Before noon please", text(detail, R.id.tv_order_detail_note));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_order_detail_cancel).getVisibility());
    }

    @Test
    public void addressPointsAndServiceFromTheMePage() {
        loginAs(1001, "Alice Chen");
        AddressEditAct address = Robolectric.buildActivity(AddressEditAct.class).setup().get();
        EditText street = (EditText) address.findViewById(R.id.et_address_edit_address);
        // The edit screen loads user 1001's saved address 7001 from the server.
        waitFor(() -> street.getText().toString().equals("1 Park Road, Chaoyang, Beijing"));
        street.setText("9 River Road, Beijing");
        click(address, R.id.tv_right);
        waitFor(address::isFinishing);
        assertEquals("9 River Road, Beijing", Store.find("addresses", "id", "7001").get("address").getAsString());
        // Saving changes row 7001 in place, so the table still holds one address.
        assertEquals(1, Store.table("addresses").size());

        MyIntegralAct points = Robolectric.buildActivity(MyIntegralAct.class).setup().get();
        // The points value is filled from the server.
        waitFor(() -> text(points, R.id.tv_integral_value).equals("2999"));

        grantPermissions();
        ContactServiceAct service = Robolectric.buildActivity(ContactServiceAct.class).setup().get();
        click(service, R.id.view_call);
        // With permissions granted, the call button first asks for confirmation: nothing starts
        // until the dialog is answered yes, and then ACTION_CALL is started.
        assertNull(nextStarted());
        answer(true);
        assertEquals(Intent.ACTION_CALL, nextStarted().getAction());
        click(service, R.id.view_send_email);
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
    }

    // ---- rules ----

    @Test
    public void cartTotalsFollowTheChosenLinesAndTheServerAddsTheHighestShippingFee() {
        loginAs(1001, "Alice Chen");
        CheckOutRes res = checkOut("CHECK_OUT_CART", 0, 4001, 4003);
        // Cart prices: two M shirts at 99.0 make 198.0 plus one 4003 at 25.5, so goods are 223.5;
        // the server adds 10.0 shipping for 233.5.
        assertEquals(223.5, res.goods_amount, 0.001);
        assertEquals(10.0, res.shipping_fee, 0.001);
        assertEquals(233.5, res.total_amount, 0.001);
        assertTrue(res.has_goods && !res.has_tickets);
        // The first shipping option is the logged-in user's own.
        assertEquals("Alice Chen", res.shipping_options.get(0).name);

        ShopShopCartAct act = Robolectric.buildActivity(ShopShopCartAct.class).setup().get();
        GMRecyclerView list = (GMRecyclerView) act.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 1);
        click(act, R.id.cv_cart_select);
        // Select-all sums both lines: 223.5.
        assertEquals("223.5", text(act, R.id.tv_cart_price));
        row(act, list, 1).findViewById(R.id.cv_check).performClick();
        // Unchecking row 1 leaves only 4003 at 25.5 and clears the select-all box.
        assertEquals("25.5", text(act, R.id.tv_cart_price));
        assertFalse(((com.zenvatia.main.found.shop.shopcart.widgets.CheckedView) act.findViewById(R.id.cv_cart_select)).getCheckState());
    }

    @Test
    public void selectAllThenUncheckingALineLeavesOnlyTheCheckedLinesForBuyAndDelete() {
        loginAs(1001, "Alice Chen");
        ShopShopCartAct act = Robolectric.buildActivity(ShopShopCartAct.class).setup().get();
        GMRecyclerView list = (GMRecyclerView) act.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 1);
        // Edit mode is entered to raise the shirt to three, then left with the second tv_right
        // click.
        click(act, R.id.tv_right);
        row(act, list, 1).findViewById(R.id.tv_edit_add).performClick();
        waitFor(() -> "x3".equals(text(row(act, list, 1), R.id.tv_item_cart_quantity)));
        click(act, R.id.tv_right);
        click(act, R.id.cv_cart_select);
        // Select-all followed by unchecking row 2 leaves only the shirt, so buying checks out 4001
        // alone.
        row(act, list, 2).findViewById(R.id.cv_check).performClick();
        click(act, R.id.btn_cart_buy);
        CheckOutRes res = (CheckOutRes) FoundTest.waitForStart().getSerializableExtra(CommitOrderAct.TAG_NAME);
        assertEquals(1, res.products.size());
        assertEquals(4001, res.products.get(0).product_id);

        click(act, R.id.tv_right);
        // Edit mode has its own select-all box; unchecking row 2 there means only the shirt's line
        // is deleted.
        click(act, R.id.cv_cart_select_etid);
        row(act, list, 2).findViewById(R.id.cv_check).performClick();
        click(act, R.id.btn_cart_delete_edit);
        answer(true);
        waitFor(() -> cartQuantity(1001, 4001) == 0);
        assertTrue(cartQuantity(1001, 4003) > 0);
    }

    @Test
    public void understockAnswerNamesTheProductsAndTakesNothing() {
        loginAs(1001, "Alice Chen");
        // The order screen is opened for the whole cart: two shirts and one 4003.
        CommitOrderAct commit = commitScreen(checkOut("CHECK_OUT_CART", 0, 4001, 4003), CommitOrderAct.TYPE_CART);
        // someone else bought all but one shirt in the meantime
        Store.find("products", "product_id", 4001).addProperty("stock_quantity", 1);
        int orders = Store.table("orders").size();
        click(commit, R.id.btn_order_commit);
        waitFor(() -> commit.getString(R.string.shop_pay_stock_empty).equals(lastToast()));
        // The tip names each short product with a leading space, followed by the stock-empty text.
        assertEquals(" Conference T-shirt" + commit.getString(R.string.shop_pay_stock_empty), tip());
        answer(true);
        // Once the refusal is acknowledged the screen closes; no order is added, stock stays 1 and
        // the cart keeps its two shirts.
        assertTrue(commit.isFinishing());
        assertEquals(orders, Store.table("orders").size());
        assertEquals(1, stock(4001));
        assertEquals(2, cartQuantity(1001, 4001));

        // the cart takes no more than the stock either
        JsonObject add = new JsonObject();
        add.addProperty("user_id", 1001);
        add.addProperty("access_token", UserMng.getInstance().getToken());
        add.addProperty("product_id", 4002);
        add.addProperty("quantity", 2);
        // The server answers 602 in the body and adds no cart line for 4002.
        assertEquals(602, post("ADD_SHOP_CART", add).status_code);
        assertEquals(0, cartQuantity(1001, 4002));
    }

    @Test
    public void onlyUnpaidOrdersCanBeCancelled() {
        loginAs(1001, "Alice Chen");
        MyOrderAct orders = Robolectric.buildActivity(MyOrderAct.class).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager_shop_content);
        pager.setCurrentItem(1);
        layout(orders);
        GMRecyclerView products = orderList(pager, 1);
        waitFor(() -> products.getAdapter().getItemCount() == 1 + 1);
        // Cancelling needs confirmation; afterwards GM5002 has status 0 and its two items go back:
        // stock 100 becomes 102.
        row(orders, products, 1).findViewById(R.id.btn_order_item_cancel).performClick();
        answer(true);
        waitFor(() -> order("GM5002").get("status").getAsInt() == 0);
        assertEquals(102, stock(4003));
        waitFor(() -> orders.getString(R.string.shop_order_pay_close).equals(text(row(orders, products, 1), R.id.tv_order_item_status)));
        View closed = row(orders, products, 1);
        // The closed order shows the closed status and offers delete.
        assertEquals(View.VISIBLE, closed.findViewById(R.id.btn_order_item_delete).getVisibility());

        CancelOrderPost cancel = new CancelOrderPost();
        cancel.user_id = 1001;
        cancel.access_token = UserMng.getInstance().getToken();
        cancel.order_no = "GM5001";
        // GM5001 is paid (status 100), so cancelling it is refused with 409 and its status is
        // unchanged.
        assertEquals(409, post("CANCEL_ORDER", cancel).status_code);
        assertEquals(100, order("GM5001").get("status").getAsInt());
        cancel.order_no = "GM5002";
        // GM5002 is now cancelled, so both a second cancel and a pay request for it are refused
        // with 409.
        assertEquals(409, post("CANCEL_ORDER", cancel).status_code);
        assertEquals(409, post("GET_WX_PAY_PARAMS", cancel).status_code);
        cancel.order_no = "GM5003";
        // GM5003 belongs to another user and answers 404.
        assertEquals("another user's order", 404, post("CANCEL_ORDER", cancel).status_code);
    }

    @Test
    public void attendeeListKeepsEditsAndLongPressDeletesFromTheDevice() {
        UserDBHelper db = UserDBHelper.getInstance();
        db.repTicketSpec(attendee(1, "Dan Ma"));
        db.repTicketSpec(attendee(2, "Eve"));
        db.repTicketSpec(attendee(2, "Eve Xu"));
        // repTicketSpec replaces an attendee with the same id, so calls with ids 1, 2, 2 keep two
        // entries, the second named Eve Xu.
        assertEquals(2, db.getAllTicketSpec().size());

        SpectatorSelectAct select = Robolectric.buildActivity(SpectatorSelectAct.class).setup().get();
        GMRecyclerView list = (GMRecyclerView) select.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 1);
        assertEquals("Eve Xu", text(row(select, list, 2), R.id.tv_name_info_view));

        // an edit comes back for the row it was made on, and that row shows it
        Intent edited = new Intent().putExtra(SpectatorInfoEditAct.DATA_ATTENDEE, attendee(2, "Eve Xu-Lin"))
                .putExtra(SpectatorInfoEditAct.IS_EDIT, true).putExtra(SpectatorInfoEditAct.POSITION, 1);
        // POSITION 1 matches row 2, the second attendee, since row 0 of the list is its extra
        // item.
        row(select, list, 2).findViewById(R.id.iv_edit_info_view).performClick();
        Intent editReq = nextStarted();
        // an edit that keeps its photo still needs a well-formed email
        SpectatorInfoEditAct edit = startParcelled(SpectatorInfoEditAct.class, editReq);
        setText(edit.findViewById(R.id.input_email), R.id.et_input_value, "eve.example");
        click(edit, R.id.tv_right);
        // The malformed address is refused with the email toast; the screen stays open and the
        // stored email is still the one attendee() set.
        assertEquals(edit.getString(R.string.reg_input_email_tip), lastToast());
        assertFalse(edit.isFinishing());
        assertEquals("a@x.example", db.getAllTicketSpec().get(1).email);
        // The edit result is delivered to the select screen with receiveResult, and the row at
        // POSITION shows the new name.
        shadowOf(select).receiveResult(editReq, Activity.RESULT_OK, edited);
        assertEquals("Eve Xu-Lin", text(row(select, list, 2), R.id.tv_name_info_view));

        // Long-pressing row 1 and confirming removes Dan Ma from the list and from the device;
        // only id 2 remains.
        row(select, list, 1).performLongClick();
        answer(true);
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        assertEquals(1, db.getAllTicketSpec().size());
        assertEquals(2, db.getAllTicketSpec().get(0).id);
    }

    @Test
    public void theShopAndMyOrdersTurnedStillShowTheirLists() {
        loginAs(1001, "Alice Chen");
        ActivityController<ShopAct> shop = Robolectric.buildActivity(ShopAct.class).setup();
        waitFor(() -> mallPager(shop.get()).getAdapter() != null && mallPager(shop.get()).getAdapter().getCount() == 2);
        // recreate rebuilds the activity as a configuration change does; the mall fragment must
        // fill its two-page pager again and the tickets page list its two tickets.
        shop.recreate();
        waitFor(() -> mallPager(shop.get()).getAdapter() != null && mallPager(shop.get()).getAdapter().getCount() == 2);
        layout(shop.get());
        GMRecyclerView tickets = (GMRecyclerView) FoundTest.pageList(mallPager(shop.get()), 0);
        waitFor(() -> tickets.getAdapter().getItemCount() == 2 + 1);

        ActivityController<MyOrderAct> orders = Robolectric.buildActivity(MyOrderAct.class).setup();
        // My orders is rebuilt the same way before its ticket list is read.
        orders.recreate();
        layout(orders.get());
        GMRecyclerView ticketOrders = orderList((ViewPager) orders.get().findViewById(R.id.viewpager_shop_content), 0);
        waitFor(() -> ticketOrders.getAdapter().getItemCount() == 1 + 1);
    }

    @Test
    public void myOrdersLeftBeforeTheListFailsToLoadShowTheFailure() throws Exception {
        loginAs(1001, "Alice Chen");
        // the connection is taken, and dropped once the screen is left
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // accept waits at most ten seconds for the app's request.
            dropping.setSoTimeout(10000);
            // The app's HTTP calls go through the port set here, so the order list call lands on
            // this socket.
            System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
            ActivityController<MyOrderAct> orders = Robolectric.buildActivity(MyOrderAct.class).setup();
            // The connection is taken but never answered; the activity is destroyed before the
            // socket is closed, so the failure arrives after the screen has gone.
            Socket call = dropping.accept();
            orders.pause().stop().destroy();
            call.close();
        }
        // Even so, the failure is reported with the data_error toast.
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.data_error).equals(lastToast()));
    }

    private static ViewPager mallPager(ShopAct shop) {
        // The mall fragment is looked up again each time, since recreate replaces it.
        Fragment mall = shop.getSupportFragmentManager().findFragmentByTag(ShopAct.TAGS[ShopAct.FRAG_FOUND]);
        return (ViewPager) mall.getView().findViewById(R.id.viewpager_shop_content);
    }

    // ---- helpers ----

    /** Checks products out as the cart (its own quantities) or buy-now (the given quantity) does. */
    static CheckOutRes checkOut(String method, long quantity, long... ids) {
        // Every product id gets the same quantity; the cart tests pass 0.
        CheckOutPost post = new CheckOutPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.products = new ArrayList<>();
        for (long id : ids) {
            com.zenvatia.sdk.bean.shop.ShopCartListDetail d = new com.zenvatia.sdk.bean.shop.ShopCartListDetail();
            d.product_id = id;
            d.quantity = quantity;
            post.products.add(d);
        }
        // One-slot array so the callback can hand its result to the waiting test.
        final CheckOutBean[] res = new CheckOutBean[1];
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName(method), CheckOutBean.class, post, null, new ReqCallBack<CheckOutBean>() {
            @Override
            public void onSuccess(CheckOutBean data) {
                res[0] = data;
            }

            // A failed request leaves the slot empty, so the wait below never sees a result.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
        waitFor(() -> res[0] != null);
        // Only a CODE_OK answer is accepted; its result part is returned.
        assertEquals(GMICResponse.CODE_OK, res[0].status_code);
        return res[0].result;
    }

    /**
     * Error answers such as 409, 404 or 602 arrive through onSuccess with status_code set, which
     * the rules tests read.
     */
    static StandardResp post(String method, Object body) {
        final StandardResp[] res = new StandardResp[1];
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName(method), StandardResp.class, body, null, new ReqCallBack<StandardResp>() {
            @Override
            public void onSuccess(StandardResp data) {
                res[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        waitFor(() -> res[0] != null);
        return res[0];
    }

    static CommitOrderAct commitScreen(CheckOutRes res, int type) {
        // A cart screen serves as the activity that opens the order screen.
        Activity from = Robolectric.buildActivity(ShopShopCartAct.class).setup().get();
        CommitOrderAct.commitOrder(from, res, type);
        return follow(CommitOrderAct.class);
    }

    /** Delivers WeChat's answer to a pay request the way the WeChat app does. */
    static void wxAnswer(int errCode) {
        // errCode is written into the Bundle by toBundle.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=" + "YOUR_WX_APP_ID";
        int sdk = 0x27000D00;
        // The other extras give the token key, the message content built from the app id, the sdk
        // version and the sending package, plus a checksum extra holding the library call's result
        // on those same three values; the entry activity is started and waited on until it
        // finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        waitFor(entry::isFinishing);
    }

    static GMRecyclerView orderList(ViewPager pager, int page) {
        // The page fragment's root view is the order list itself.
        return (GMRecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    static void setText(View parent, int id, String value) {
        ((EditText) parent.findViewById(id)).setText(value);
    }

    static Attendees attendee(long id, String name) {
        Attendees a = new Attendees();
        a.id = id;
        a.name = name;
        a.title = "Engineer";
        a.company = "Fjord Games";
        a.email = "a@x.example";
        a.cellphone = "13600000000";
        a.country = "China";
        a.province = "Beijing";
        a.local_avat = "";
        return a;
    }
}
