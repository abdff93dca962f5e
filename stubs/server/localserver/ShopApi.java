package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The shop: products and tickets with their specs and stock (table `products`; the specs of one
 * product share a `group`), carts per user (`carts`), checkout totals with the user's addresses
 * (`addresses`) and invoice titles (`invoices`), orders (`orders`: status 1 unpaid, 0 closed, 100
 * paid; tickets carry their attendees, whose QR codes show once paid), WeChat pay parameters
 * (`payments`) and the payment status. Nothing here marks an order paid: the payment status
 * answers from the order as it is, and only test code may set it to 100. Also the discover tab's
 * logo grids (GET_EXHIBITION, tables `exhibitors` and `partners`).
 */
class ShopApi {

    static final int OK = 100, NOT_LOGGED_IN = 401, NOT_FOUND = 404, BAD_REQUEST = 400, NOT_ALLOWED = 409,
            UNDERSTOCK = 602;
    static final int UNPAID = 1, CLOSED = 0, PAID = 100;
    static final int TYPE_PRODUCT = 0, TYPE_TICKET = 20;
    static final String APP_ID = "YOUR_WX_APP_ID", PARTNER_ID = "1000000001", PAY_KEY = "local-pay-key";
    static final String AVATARS = "/shop/avatars/";

    static void register() {
        LocalServer.on("GET_SHOP_LIST", ShopApi::shopList);
        LocalServer.on("GET_PRODUCT_DETAIL", req -> detail(req, TYPE_PRODUCT));
        LocalServer.on("GET_TICKET_DETAIL", req -> detail(req, TYPE_TICKET));
        LocalServer.on("GET_CART_LIST", req -> withUser(req, me -> ok(cart(me))));
        LocalServer.on("ADD_SHOP_CART", ShopApi::addToCart);
        LocalServer.on("UPDATE_SHOP_CART", ShopApi::updateCart);
        LocalServer.on("REMOVE_SHOP_CART", ShopApi::removeFromCart);
        LocalServer.on("CLEAR_SHOP_CART", req -> withUser(req, me -> {
            Store.table("carts").removeIf(c -> c.get("user_id").getAsLong() == me);
            return ok(null);
        }));
        LocalServer.on("CHECK_OUT", req -> withUser(req, me -> checkOut(me, req.json(), false)));
        LocalServer.on("CHECK_OUT_CART", req -> withUser(req, me -> checkOut(me, req.json(), true)));
        LocalServer.on("CREATE_ORDER", req -> withUser(req, me -> createOrder(me, req.json(), false)));
        LocalServer.on("CREATE_CART_ORDER", req -> withUser(req, me -> createOrder(me, req.json(), true)));
        LocalServer.on("GET_ORDER_LIST", ShopApi::orderList);
        LocalServer.on("GET_ORDER_DETAIL", req -> withOrder(req, order -> ok(orderDetail(order))));
        LocalServer.on("CANCEL_ORDER", req -> withOrder(req, order -> {
            if (order.get("status").getAsInt() != UNPAID) {
                return status(NOT_ALLOWED);
            }
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject p = product(item.get("product_id").getAsLong());
                if (p != null && p.get("stock_quantity").getAsLong() != -1) {
                    p.addProperty("stock_quantity", p.get("stock_quantity").getAsLong() + item.get("quantity").getAsLong());
                }
            }
            order.addProperty("status", CLOSED);
            order.addProperty("update_time", now());
            return ok(null);
        }));
        LocalServer.on("REMOVE_ORDER", req -> withOrder(req, order -> {
            if (order.get("status").getAsInt() == UNPAID) {
                return status(NOT_ALLOWED);
            }
            order.addProperty("deleted", true);
            return ok(null);
        }));
        LocalServer.on("GET_ADDRESS_LIST", req -> withUser(req, me -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : addresses(me)) {
                list.add(address(a));
            }
            return ok(list);
        }));
        LocalServer.on("UPDATE_ADDRESS", ShopApi::updateAddress);
        LocalServer.on("GET_WX_PAY_PARAMS", req -> withOrder(req, order -> {
            if (order.get("status").getAsInt() != UNPAID) {
                return status(NOT_ALLOWED);
            }
            Map<String, String> params = new TreeMap<>();
            params.put("appid", APP_ID);
            params.put("partnerid", PARTNER_ID);
            // The prepay id is built here from the store's own counter, whereas WeChat Pay issues
            // a real prepay id only from its unified-order API, which this stub never calls. The
            // app id, partner id and signing key are fixed values, and the nonce below comes from
            // the same counter rather than from a random string. WeChat will therefore not accept
            // these parameters for a real payment, and no payment ever reaches this order.
            params.put("prepayid", "wx" + Store.nextId());
            params.put("noncestr", Long.toHexString(Store.nextId() * 7919));
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("package", "Sign=WXPay");
            JsonObject payment = new JsonObject();
            payment.add("order_no", order.get("order_no"));
            payment.addProperty("prepayid", params.get("prepayid"));
            Store.table("payments").add(payment);
            JsonObject result = new JsonObject();
            for (Map.Entry<String, String> e : params.entrySet()) {
                result.addProperty(e.getKey().equals("package") ? "wx_package" : e.getKey(), e.getValue());
            }
            result.addProperty("sign", sign(params));
            return ok(result);
        }));
        LocalServer.on("CHECK_PAYMENT", req -> withOrder(req, order -> {
            JsonObject res = ok(null);
            res.addProperty("result", order.get("status").getAsInt() == PAID);
            return res;
        }));
        LocalServer.onPath(AVATARS, req -> {
            JsonObject a = Store.find("uploads", "path", req.path);
            return a == null ? null : Base64.getMimeDecoder().decode(a.get("data").getAsString());
        });
        LocalServer.on("GET_EXHIBITION", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String table : new String[] {"exhibitors", "partners"}) {
                for (JsonObject e : Store.table(table)) {
                    if (str(e, "EventCategoryId").equals(req.param("gmicid")) && str(e, "TypeId").equals(req.param("typeId"))) {
                        rows.add(e);
                    }
                }
            }
            rows.sort(Comparator.comparing((JsonObject e) -> str(e, "AttendTypeId")).thenComparingInt(e -> e.get("SortOrder").getAsInt()));
            JsonObject res = new JsonObject();
            res.addProperty("StatusCode", OK);
            res.add("ExhibitorList", LocalServer.array(rows));
            return res;
        });
    }

    interface UserCall {
        Object call(long me) throws Exception;
    }

    interface OrderCall {
        Object call(JsonObject order) throws Exception;
    }

    /** Runs the call for the user whose token the post carries (401 when it is not that user's). */
    static Object withUser(LocalServer.Request req, UserCall call) throws Exception {
        JsonObject post = req.json();
        long me = Store.userOf(str(post, "access_token"));
        if (me == 0 || (post.has("user_id") && post.get("user_id").getAsLong() != me)) {
            return status(NOT_LOGGED_IN);
        }
        return call.call(me);
    }

    /** Runs the call for the user's order named by order_no (404 when the user has no such order). */
    static Object withOrder(LocalServer.Request req, OrderCall call) throws Exception {
        return withUser(req, me -> {
            JsonObject order = Store.find("orders", "order_no", str(req.json(), "order_no"));
            if (order == null || order.get("user_id").getAsLong() != me || flag(order, "deleted")) {
                return status(NOT_FOUND);
            }
            return call.call(order);
        });
    }

    // ---- products ----

    static Object shopList(LocalServer.Request req) {
        JsonArray products = new JsonArray();
        JsonArray tickets = new JsonArray();
        List<String> groups = new ArrayList<>();
        for (JsonObject p : Store.table("products")) {
            if (p.get("type").getAsInt() == TYPE_TICKET) {
                tickets.add(p);
            } else if (!groups.contains(str(p, "group"))) {
                // one entry for all specs of a product
                groups.add(str(p, "group"));
                products.add(p);
            }
        }
        JsonObject result = new JsonObject();
        result.add("products", products);
        result.add("tickets", tickets);
        return ok(result);
    }

    static Object detail(LocalServer.Request req, int type) {
        JsonObject p = Store.find("products", "product_id", req.param("id"));
        if (p == null || p.get("type").getAsInt() != type) {
            return status(NOT_FOUND);
        }
        JsonObject result = p.deepCopy();
        JsonArray group = new JsonArray();
        for (JsonObject other : Store.table("products")) {
            if (type == TYPE_PRODUCT && str(other, "group").equals(str(p, "group"))) {
                JsonObject spec = new JsonObject();
                spec.add("product_id", other.get("product_id"));
                spec.add("specification", other.get("specification"));
                group.add(spec);
            }
        }
        result.add("product_group", group);
        return ok(result);
    }

    static JsonObject product(long id) {
        return Store.find("products", "product_id", id);
    }

    /** Whether quantity more of the product exceed its stock (-1: no limit). */
    static boolean understock(JsonObject p, long quantity) {
        long stock = p.get("stock_quantity").getAsLong();
        return stock != -1 && quantity > stock;
    }

    // ---- cart ----

    static List<JsonObject> cartLines(long me) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject c : Store.table("carts")) {
            if (c.get("user_id").getAsLong() == me) {
                lines.add(c);
            }
        }
        return lines;
    }

    static JsonObject cartLine(long me, long productId) {
        for (JsonObject c : cartLines(me)) {
            if (c.get("product_id").getAsLong() == productId) {
                return c;
            }
        }
        return null;
    }

    /** The user's cart in the ShopCartListRes shape. */
    static JsonObject cart(long me) {
        JsonArray details = new JsonArray();
        for (JsonObject c : cartLines(me)) {
            JsonObject p = product(c.get("product_id").getAsLong());
            JsonObject d = new JsonObject();
            d.add("product_id", p.get("product_id"));
            d.add("name", p.get("name"));
            d.add("price", p.get("price"));
            d.add("main_img", p.get("main_img"));
            d.add("stock_quantity", p.get("stock_quantity"));
            d.add("quantity", c.get("quantity"));
            d.add("specification", p.get("specification"));
            d.add("type", p.get("type"));
            details.add(d);
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("status", 1);
        cart.addProperty("id", me);
        cart.addProperty("user_id", me);
        cart.add("details", details);
        return cart;
    }

    static Object addToCart(LocalServer.Request req) throws Exception {
        return withUser(req, me -> {
            JsonObject post = req.json();
            JsonObject p = product(post.get("product_id").getAsLong());
            long quantity = post.get("quantity").getAsLong();
            if (p == null) {
                return status(NOT_FOUND);
            }
            if (quantity < 1) {
                return status(BAD_REQUEST);
            }
            JsonObject line = cartLine(me, p.get("product_id").getAsLong());
            long total = quantity + (line == null ? 0 : line.get("quantity").getAsLong());
            if (understock(p, total)) {
                return status(UNDERSTOCK);
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("user_id", me);
                line.add("product_id", p.get("product_id"));
                Store.table("carts").add(line);
            }
            line.addProperty("quantity", total);
            return ok(cart(me));
        });
    }

    static Object updateCart(LocalServer.Request req) throws Exception {
        return withUser(req, me -> {
            JsonObject post = req.json();
            JsonObject line = cartLine(me, post.get("product_id").getAsLong());
            long quantity = post.get("quantity").getAsLong();
            if (line == null) {
                return status(NOT_FOUND);
            }
            if (quantity < 1) {
                return status(BAD_REQUEST);
            }
            if (understock(product(line.get("product_id").getAsLong()), quantity)) {
                return status(UNDERSTOCK);
            }
            line.addProperty("quantity", quantity);
            return ok(cart(me));
        });
    }

    static Object removeFromCart(LocalServer.Request req) throws Exception {
        return withUser(req, me -> {
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : arr(req.json(), "products")) {
                ids.add(e.getAsJsonObject().get("product_id").getAsLong());
            }
            Store.table("carts").removeIf(c -> c.get("user_id").getAsLong() == me && ids.contains(c.get("product_id").getAsLong()));
            return ok(cart(me));
        });
    }

    // ---- checkout and orders ----

    /**
     * The priced lines of a checkout or order: each posted product with the server's name, price
     * and stock; the cart's quantity when it comes from the cart (products not in it are left
     * out). Null when a product is unknown.
     */
    static List<JsonObject> lines(long me, JsonObject post, boolean fromCart) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : arr(post, "products")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = product(item.get("product_id").getAsLong());
            if (p == null) {
                return null;
            }
            long quantity = item.get("quantity").getAsLong();
            if (fromCart) {
                JsonObject line = cartLine(me, p.get("product_id").getAsLong());
                if (line == null) {
                    continue;
                }
                quantity = line.get("quantity").getAsLong();
            }
            JsonObject l = new JsonObject();
            l.add("product_id", p.get("product_id"));
            l.add("name", p.get("name"));
            l.add("price", p.get("price"));
            l.add("img_url", p.get("main_img"));
            l.add("stock_quantity", p.get("stock_quantity"));
            l.addProperty("quantity", quantity);
            l.add("specification", p.get("specification"));
            l.add("type", p.get("type"));
            lines.add(l);
        }
        return lines;
    }

    /**
     * The amounts of the lines: goods, tickets, shipping (the highest fee among goods that do not
     * ship free; none for tickets) and their total.
     */
    static JsonObject amounts(List<JsonObject> lines) {
        BigDecimal goods = BigDecimal.ZERO, tickets = BigDecimal.ZERO, fee = BigDecimal.ZERO;
        for (JsonObject l : lines) {
            BigDecimal sum = l.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(l.get("quantity").getAsLong()));
            if (l.get("type").getAsInt() == TYPE_TICKET) {
                tickets = tickets.add(sum);
            } else {
                goods = goods.add(sum);
                JsonObject p = product(l.get("product_id").getAsLong());
                if (!flag(p, "is_shippingfree")) {
                    fee = fee.max(p.get("shopping_fee").getAsBigDecimal());
                }
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("goods_amount", goods.doubleValue());
        a.addProperty("tickets_amount", tickets.doubleValue());
        a.addProperty("has_goods", goods.signum() > 0);
        a.addProperty("has_tickets", tickets.signum() > 0);
        a.addProperty("shipping_fee", fee.doubleValue());
        a.addProperty("amount", goods.add(tickets).doubleValue());
        a.addProperty("total_amount", goods.add(tickets).add(fee).doubleValue());
        return a;
    }

    static Object checkOut(long me, JsonObject post, boolean fromCart) {
        List<JsonObject> lines = lines(me, post, fromCart);
        if (lines == null) {
            return status(NOT_FOUND);
        }
        if (lines.isEmpty()) {
            return status(BAD_REQUEST);
        }
        JsonObject result = amounts(lines);
        result.add("products", LocalServer.array(lines));
        JsonArray shipping = new JsonArray();
        for (JsonObject a : addresses(me)) {
            shipping.add(address(a));
        }
        result.add("shipping_options", shipping);
        JsonArray invoices = new JsonArray();
        for (JsonObject i : Store.table("invoices")) {
            if (i.get("user_id").getAsLong() == me) {
                invoices.add(i);
            }
        }
        result.add("invoice_opitons", invoices);
        return ok(result);
    }

    /**
     * Places an order of the posted products: 602 with the names of the products short of stock,
     * or a new unpaid order (stock taken, cart lines of a cart order dropped) with its number and
     * total.
     */
    static Object createOrder(long me, JsonObject post, boolean fromCart) {
        List<JsonObject> lines = lines(me, post, fromCart);
        if (lines == null) {
            return status(NOT_FOUND);
        }
        if (lines.isEmpty()) {
            return status(BAD_REQUEST);
        }
        JsonArray short_ = new JsonArray();
        for (JsonObject l : lines) {
            if (understock(product(l.get("product_id").getAsLong()), l.get("quantity").getAsLong())) {
                short_.add(l.get("name"));
            }
        }
        if (short_.size() > 0) {
            JsonObject result = new JsonObject();
            result.addProperty("understock", true);
            result.add("understock_products", short_);
            JsonObject res = status(UNDERSTOCK);
            res.add("result", result);
            return res;
        }
        JsonObject order = amounts(lines);
        long id = Store.nextId();
        String orderNo = "GM" + id;
        order.addProperty("order_id", id);
        order.addProperty("event_order_id", id + 1);
        order.addProperty("order_no", orderNo);
        order.addProperty("user_id", me);
        order.addProperty("status", UNPAID);
        order.addProperty("created_time", now());
        order.addProperty("update_time", now());
        order.addProperty("credits", order.get("total_amount").getAsLong());
        order.addProperty("payment_method", "wechat");
        order.addProperty("shipping_way", post.has("shipping_way") ? post.get("shipping_way").getAsInt() : 1);
        order.add("shipping_info", post.has("shipping_info") ? post.get("shipping_info") : null);
        boolean needInvoice = post.has("need_fapiao") && post.get("need_fapiao").getAsBoolean();
        order.addProperty("need_fapiao", needInvoice);
        order.add("invoice", needInvoice ? post.get("fapiao_info") : null);
        order.addProperty("remark", str(post, "remark"));
        order.addProperty("deleted", false);
        order.add("items", LocalServer.array(lines));
        JsonArray attendees = new JsonArray();
        int n = 0;
        for (JsonElement e : arr(post, "attendees")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("id", Store.nextId());
            a.addProperty("qrcode_content", "GMIC-" + orderNo + "-" + (++n));
            String avatar = str(a, "avatar");
            if (!avatar.isEmpty() && !avatar.startsWith("http")) {
                // the photo comes as Base64; it is kept and served under AVATARS
                JsonObject upload = new JsonObject();
                upload.addProperty("path", AVATARS + a.get("id").getAsString() + ".jpg");
                upload.addProperty("data", avatar);
                Store.table("uploads").add(upload);
                a.addProperty("avatar", "http://www.confapp.example" + upload.get("path").getAsString());
            }
            attendees.add(a);
        }
        order.add("attendees", attendees);
        for (JsonObject l : lines) {
            JsonObject p = product(l.get("product_id").getAsLong());
            if (p.get("stock_quantity").getAsLong() != -1) {
                p.addProperty("stock_quantity", p.get("stock_quantity").getAsLong() - l.get("quantity").getAsLong());
            }
            if (fromCart) {
                Store.table("carts").remove(cartLine(me, p.get("product_id").getAsLong()));
            }
        }
        if (needInvoice && post.get("fapiao_info").isJsonObject() && !str(post.getAsJsonObject("fapiao_info"), "title").isEmpty()) {
            keepInvoice(me, post.getAsJsonObject("fapiao_info"));
        }
        Store.table("orders").add(order);
        JsonObject result = new JsonObject();
        result.addProperty("understock", false);
        result.add("total_amount", order.get("total_amount"));
        result.addProperty("order_no", orderNo);
        return ok(result);
    }

    /** Adds a company invoice title to the user's invoice options, once. */
    static void keepInvoice(long me, JsonObject invoice) {
        for (JsonObject i : Store.table("invoices")) {
            if (i.get("user_id").getAsLong() == me && str(i, "title").equals(str(invoice, "title"))) {
                return;
            }
        }
        JsonObject i = new JsonObject();
        i.addProperty("id", Store.nextId());
        i.addProperty("user_id", me);
        i.addProperty("type", str(invoice, "type"));
        i.addProperty("title", str(invoice, "title"));
        Store.table("invoices").add(i);
    }

    static Object orderList(LocalServer.Request req) throws Exception {
        return withUser(req, me -> {
            JsonObject post = req.json();
            long start = post.has("start") ? post.get("start").getAsLong() : 0;
            long count = post.has("count") ? post.get("count").getAsLong() : 20;
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject o : Store.table("orders")) {
                if (o.get("user_id").getAsLong() == me && !flag(o, "deleted")
                        && (start == 0 || o.get("order_id").getAsLong() < start)) {
                    orders.add(o);
                }
            }
            orders.sort(Comparator.comparingLong((JsonObject o) -> o.get("order_id").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject o : orders.subList(0, (int) Math.min(count, orders.size()))) {
                JsonObject r = new JsonObject();
                r.add("order_id", o.get("order_id"));
                r.addProperty("been_split", false);
                r.add("created_time", o.get("created_time"));
                r.add("order_status", o.get("status"));
                r.add("payment_method", o.get("payment_method"));
                r.add("total_amount", o.get("total_amount"));
                r.add("credits", o.get("credits"));
                r.add("order_no", o.get("order_no"));
                r.add("Details", items(o, TYPE_PRODUCT));
                JsonArray events = new JsonArray();
                if (items(o, TYPE_TICKET).size() > 0) {
                    JsonObject event = new JsonObject();
                    event.add("order_id", o.get("event_order_id"));
                    event.add("order_no", o.get("order_no"));
                    event.addProperty("event_name", eventName(o));
                    event.add("credits", o.get("credits"));
                    event.add("Details", tickets(o));
                    events.add(event);
                }
                r.add("event_orders", events);
                list.add(r);
            }
            return ok(list);
        });
    }

    static JsonObject orderDetail(JsonObject o) {
        JsonObject r = new JsonObject();
        r.add("order_no", o.get("order_no"));
        r.add("status", o.get("status"));
        r.addProperty("status_text", o.get("status").getAsInt() == PAID ? "Paid" : o.get("status").getAsInt() == UNPAID ? "Unpaid" : "Closed");
        r.add("created_time", o.get("created_time"));
        r.add("update_time", o.get("update_time"));
        r.add("payment_method", o.get("payment_method"));
        r.add("total_amount", o.get("total_amount"));
        r.add("shipping_fee", o.get("shipping_fee"));
        r.add("credits", o.get("credits"));
        r.add("shipping_way", o.get("shipping_way"));
        r.add("shipping_option", o.get("shipping_info"));
        r.add("need_fapiao", o.get("need_fapiao"));
        r.add("invoice_option", o.get("invoice"));
        r.add("remark", o.get("remark"));
        r.add("products", items(o, TYPE_PRODUCT));
        JsonArray events = new JsonArray();
        if (items(o, TYPE_TICKET).size() > 0) {
            boolean paid = o.get("status").getAsInt() == PAID;
            JsonArray attendees = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("attendees")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                JsonObject ticket = product(a.get("ticket_id").getAsLong());
                a.add("ticket_name", ticket.get("name"));
                a.add("alias_name", ticket.get("alias_name"));
                a.addProperty("status", paid ? 1 : 0);
                // the QR code admits the attendee, so it shows once the order is paid
                a.addProperty("qrcode", paid ? str(a, "qrcode_content") : "");
                attendees.add(a);
            }
            JsonObject event = new JsonObject();
            event.add("order_id", o.get("event_order_id"));
            event.add("order_no", o.get("order_no"));
            event.addProperty("event_name", eventName(o));
            event.add("tickets", tickets(o));
            event.add("attendees", attendees);
            events.add(event);
        }
        r.add("event_orders", events);
        return r;
    }

    /** The order's lines of one type as OrderProduct objects. */
    static JsonArray items(JsonObject order, int type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("type").getAsInt() == type) {
                JsonObject item = l.deepCopy();
                item.remove("stock_quantity");
                list.add(item);
            }
        }
        return list;
    }

    /** The order's ticket lines as Ticket objects. */
    static JsonArray tickets(JsonObject order) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items(order, TYPE_TICKET)) {
            JsonObject l = e.getAsJsonObject();
            JsonObject p = product(l.get("product_id").getAsLong());
            JsonObject t = new JsonObject();
            t.add("ticket_id", l.get("product_id"));
            t.add("ticket_name", l.get("name"));
            t.add("name", l.get("name"));
            t.add("img_url", l.get("img_url"));
            t.add("quantity", l.get("quantity"));
            t.add("remaining", p.get("stock_quantity"));
            t.add("price", l.get("price"));
            t.add("product_id", l.get("product_id"));
            t.addProperty("type", TYPE_TICKET);
            list.add(t);
        }
        return list;
    }

    static String eventName(JsonObject order) {
        for (JsonElement e : items(order, TYPE_TICKET)) {
            return str(product(e.getAsJsonObject().get("product_id").getAsLong()), "event_name");
        }
        return "";
    }

    // ---- addresses ----

    /** The user's addresses, the default one first. */
    static List<JsonObject> addresses(long me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : Store.table("addresses")) {
            if (a.get("user_id").getAsLong() == me) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((JsonObject a) -> !flag(a, "is_default")));
        return list;
    }

    /** An address in the AddressListRes shape. */
    static JsonObject address(JsonObject a) {
        JsonObject r = a.deepCopy();
        r.remove("user_id");
        return r;
    }

    static Object updateAddress(LocalServer.Request req) throws Exception {
        return withUser(req, me -> {
            JsonObject post = req.json();
            if (str(post, "name").isEmpty() || str(post, "mobile").isEmpty() || str(post, "address").isEmpty()) {
                return status(BAD_REQUEST);
            }
            JsonObject a = null;
            for (JsonObject own : addresses(me)) {
                if (str(own, "id").equals(str(post, "id"))) {
                    a = own;
                }
            }
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", String.valueOf(Store.nextId()));
                a.addProperty("user_id", me);
                Store.table("addresses").add(a);
            }
            for (String f : new String[] {"name", "mobile", "address", "zip_code", "email", "region", "address_alias_name"}) {
                a.addProperty(f, str(post, f));
            }
            boolean isDefault = post.has("is_default") && post.get("is_default").getAsBoolean();
            if (isDefault) {
                for (JsonObject own : addresses(me)) {
                    own.addProperty("is_default", false);
                }
            }
            a.addProperty("is_default", isDefault);
            return ok(a.get("id"));
        });
    }

    // ---- helpers ----

    /** The pay parameters signed as WeChat signs them: MD5 of the sorted key=value pairs and the key. */
    static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(PAY_KEY);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    static JsonObject ok(JsonElement result) {
        JsonObject res = status(OK);
        if (result != null) {
            res.add("result", result);
        }
        return res;
    }

    static JsonObject status(int code) {
        JsonObject res = new JsonObject();
        res.addProperty("status_code", code);
        return res;
    }

    static JsonArray arr(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    static boolean flag(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
