package contentserver;

import static contentserver.AccountEndpoints.ACCOUNT;
import static contentserver.ContentServer.BUSINESS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The VIP purchase: products (data file "vipProducts", with the user's member state), orders and
 * their paid state, monthly auto-renewal signing, the user's coupons (data file "userCoupons", each
 * of a batch of "coupons"; one paid with is used), redeem codes (data
 * file "redeemCodes", each usable once), the tablet store's QR orders and the QR sign-in's long
 * poll. An order, a signing or a store order stays unpaid until a test's own call (payOrder,
 * signDeduct, payStoreOrder) marks it paid; then the user's children's membership grows by the
 * product's vipDays. A redeem code adds its vipDays at once.
 */
public final class VipEndpoints {
    static final String STORE = "store";
    private static final String PRODUCT_CODE = "com.gitv.xiaomiertong.vip";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Map<ContentServer, VipEndpoints> BY_SERVER = new ConcurrentHashMap<>();

    /** An order of the business service or the store: the user, the product, the coupon; result 0 unpaid, 2 cancelled, 3 paid. */
    private static final class Order {
        final Content.User user;
        final JsonObject product;
        final String coupon;
        volatile int result;

        Order(Content.User user, JsonObject product, String coupon) {
            this.user = user;
            this.product = product;
            this.coupon = coupon;
        }
    }

    private final ContentServer server;
    private final Content content;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Order> deducts = new ConcurrentHashMap<>();
    private final Map<String, Order> storeOrders = new ConcurrentHashMap<>();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> usedCoupons = ConcurrentHashMap.newKeySet();
    private final Map<String, String> qrLogins = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> qrScans = new ConcurrentHashMap<>();
    private volatile String lastOrderId;
    private volatile String lastDeductId;
    private volatile String lastShortKey;

    private VipEndpoints(ContentServer server) {
        this.server = server;
        this.content = server.content();
    }

    /** The VIP endpoints of a running server (for tests that mark orders paid). */
    public static VipEndpoints of(ContentServer server) {
        return BY_SERVER.get(server);
    }

    static void register(ContentServer server) {
        VipEndpoints vip = new VipEndpoints(server);
        BY_SERVER.put(server, vip);
        server.on(BUSINESS, "/api/vip/member/products", vip::products);
        server.on(BUSINESS, "/api/vip/order/create", vip::createOrder);
        server.on(BUSINESS, "/api/vip/order/query", vip::queryOrder);
        server.on(BUSINESS, "/api/vip/order/cancel", vip::cancelOrder);
        server.on(BUSINESS, "/api/vip/autorenew", vip::createDeduct);
        server.on(BUSINESS, "/api/vip/autorenew/status", vip::deductStatus);
        server.on(BUSINESS, "/api/vip/autorenew/group/sts", vip::autoRenewGroup);
        server.on(BUSINESS, "/api/vip/micoupon/query", vip::coupons);
        server.on(BUSINESS, "/api/vip/micoupon/usedCount", vip::couponCount);
        server.on(BUSINESS, "/api/vip/redeemCode/redeem", vip::redeem);
        server.on(STORE, "/store/pricetag/shortkey/create", vip::createShortKey);
        server.on(ACCOUNT, "/longPolling/loginUrl", vip::loginQr);
        server.on(ACCOUNT, "/longPolling/lp", vip::loginPoll);
    }

    /** The products on sale under productCode (none for an unknown code), by priority. */
    private JsonObject products(Call call) {
        String productCode = call.param("productCode");
        if (productCode == null || productCode.isEmpty()) {
            throw new ContentServer.Failure(400, "productCode is required");
        }
        JsonElement products = content.object("vipProducts").get(productCode);
        JsonArray data = products == null ? new JsonArray() : products.getAsJsonArray().deepCopy();
        JsonObject signStatus = new JsonObject();
        Content.User user = call.user();
        int signed = user != null && isSigned(user) ? 1 : 0;
        signStatus.addProperty("signResult", signed);
        signStatus.addProperty("childSignResult", signed);
        JsonObject answer = new JsonObject();
        answer.add("vipStatus", StartEndpoints.vipStatus(call));
        answer.addProperty("pageId", 1);
        answer.add("data", data);
        answer.add("signStatus", signStatus);
        return answer;
    }

    // ---- tests' own calls: the only way an order becomes paid ----

    /** Marks an order of the business service paid (result 3): the user becomes a member. */
    public void payOrder(String orderId) {
        pay(orders.get(orderId));
    }

    /** Marks a monthly signing done and its first payment made: the user becomes a member. */
    public void signDeduct(String deductId) {
        pay(deducts.get(deductId));
    }

    /** Marks a store (tablet QR) order paid: the user of the order becomes a member. */
    public void payStoreOrder(String shortKey) {
        pay(storeOrders.get(shortKey));
    }

    /** Signs the user in through a shown login QR code (the scan on the phone). */
    public void scanLoginQr(String userId) {
        for (Map.Entry<String, CountDownLatch> scan : qrScans.entrySet()) {
            qrLogins.put(scan.getKey(), userId);
            scan.getValue().countDown();
        }
    }

    public String lastOrderId() {
        return lastOrderId;
    }

    public String lastDeductId() {
        return lastDeductId;
    }

    public String lastShortKey() {
        return lastShortKey;
    }

    private void pay(Order order) {
        if (order == null) {
            throw new IllegalArgumentException("no such order");
        }
        order.result = 3;
        if (order.coupon != null) {
            usedCoupons.add(order.user.userId + "/" + order.coupon);
        }
        long now = System.currentTimeMillis();
        order.user.childVipDueTime = Math.max(now, order.user.childVipDueTime) + order.product.get("vipDays").getAsInt() * DAY;
    }

    // ---- the business service ----

    private JsonObject product(long productId) {
        for (JsonElement product : content.object("vipProducts").getAsJsonArray(PRODUCT_CODE)) {
            if (product.getAsJsonObject().get("productId").getAsLong() == productId) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isMonthly(JsonObject product) {
        return JsonParser.parseString(product.get("cpData").getAsString()).getAsJsonObject().get("type").getAsInt() == 101;
    }

    /** The user has signed a monthly deduction (and paid its first month). */
    private boolean isSigned(Content.User user) {
        for (Order order : deducts.values()) {
            if (order.user == user && order.result == 3) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject status(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("statusMsg", message);
        return answer;
    }

    /** A one-time order of one product (1010: no such product); a coupon must fit its price. */
    private JsonObject createOrder(Call call) {
        Content.User user = call.requireUser();
        JsonObject body = JsonParser.parseString(call.body()).getAsJsonObject();
        JsonObject item = body.getAsJsonArray("products").get(0).getAsJsonObject();
        JsonObject product = product(item.get("id").getAsLong());
        if (product == null || isMonthly(product)) {
            return status(1010, "no such product");
        }
        long fee = product.get("realPrice").getAsLong();
        String coupon = body.has("payParamMiCoupon") ? body.get("payParamMiCoupon").getAsString() : null;
        if (coupon != null) {
            JsonObject found = coupon(coupon);
            if (found == null || usedCoupons.contains(user.userId + "/" + coupon) || fee < found.get("minPrice").getAsLong()) {
                return status(1002, "coupon not usable");
            }
            fee -= found.get("amount").getAsLong();
        }
        String orderId = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        orders.put(orderId, new Order(user, product, coupon));
        lastOrderId = orderId;
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("orderFee", String.valueOf(fee));
        data.addProperty("productName", product.get("productName").getAsString());
        data.addProperty("queryStr", "orderId=" + orderId + "&fee=" + fee);
        data.addProperty("userId", user.userId);
        JsonObject answer = status(0, "ok");
        answer.add("data", data);
        return answer;
    }

    /** The paid state of one of the user's orders (1100: no such order). */
    private JsonObject queryOrder(Call call) {
        Content.User user = call.requireUser();
        Order order = orders.get(String.valueOf(call.param("orderid")));
        if (order == null || order.user != user) {
            return status(1100, "no such order");
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", order.result);
        JsonObject answer = status(0, "ok");
        answer.add("data", result);
        return answer;
    }

    /** Cancels an unpaid order of the user. */
    private JsonObject cancelOrder(Call call) {
        Content.User user = call.requireUser();
        String orderId = JsonParser.parseString(call.body()).getAsJsonObject().get("orderid").getAsString();
        Order order = orders.get(orderId);
        if (order == null || order.user != user) {
            return status(1100, "no such order");
        }
        if (order.result == 0) {
            order.result = 2;
        }
        return status(0, "ok");
    }

    /** A monthly deduction to sign (1321: the user is signed up already). */
    private JsonObject createDeduct(Call call) {
        Content.User user = call.requireUser();
        JsonObject product = product(JsonParser.parseString(call.body()).getAsJsonObject().get("pid").getAsLong());
        if (product == null || !isMonthly(product)) {
            return status(1010, "no such product");
        }
        if (isSigned(user)) {
            return status(1321, "signed up already");
        }
        String deductId = "d" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        deducts.put(deductId, new Order(user, product, null));
        lastDeductId = deductId;
        JsonObject data = new JsonObject();
        data.addProperty("marketDeductId", deductId);
        data.addProperty("queryStr", "deductId=" + deductId);
        JsonObject answer = status(0, "ok");
        answer.add("data", data);
        return answer;
    }

    /** The signing of a deduction: 1 signed and paid, 0 not signed. */
    private JsonObject deductStatus(Call call) {
        Content.User user = call.requireUser();
        Order order = deducts.get(JsonParser.parseString(call.body()).getAsJsonObject().get("deductId").getAsString());
        if (order == null || order.user != user) {
            return status(1100, "no such deduction");
        }
        JsonObject data = new JsonObject();
        data.addProperty("signResult", order.result == 3 ? 1 : 0);
        data.addProperty("orderResult", order.result);
        JsonObject answer = status(0, "ok");
        answer.add("data", data);
        return answer;
    }

    /** Whether the user is signed up for the children's monthly auto-renewal. */
    private JsonObject autoRenewGroup(Call call) {
        Content.User user = call.user();
        JsonObject answer = new JsonObject();
        answer.addProperty("childSignResult", user != null && isSigned(user) ? 1 : 0);
        return answer;
    }

    /** The batch ("coupons") of the user's coupon with this code ("userCoupons"), or null. */
    private JsonObject coupon(String code) {
        for (JsonElement held : content.array("userCoupons")) {
            if (held.getAsJsonObject().get("code").getAsString().equals(code)) {
                String batch = held.getAsJsonObject().get("couponId").getAsString();
                for (JsonElement coupon : content.array("coupons")) {
                    if (coupon.getAsJsonObject().get("couponId").getAsString().equals(batch)) {
                        return coupon.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** A held coupon's status for this user: 3 once an order paid with it, else the data file's (1 unused, 2 locked, 3 used, 4 expired, 5 soon expiring). */
    private int status(Content.User user, JsonObject held) {
        return usedCoupons.contains(user.userId + "/" + held.get("code").getAsString()) ? 3 : held.get("status").getAsInt();
    }

    /**
     * The user's coupons of the statuses asked (statusList, repeated; 1 takes 5 with it), valid from
     * today, for the one-time products of the member product code (monthly ones take none); none for
     * nobody signed in.
     */
    private JsonArray coupons(Call call) {
        Content.User user = call.user();
        if (user == null) {
            return new JsonArray();
        }
        StringBuilder pids = new StringBuilder();
        for (JsonElement product : content.object("vipProducts").getAsJsonArray(PRODUCT_CODE)) {
            if (!isMonthly(product.getAsJsonObject())) {
                pids.append(pids.length() == 0 ? "" : ",").append(product.getAsJsonObject().get("productId").getAsLong());
            }
        }
        List<String> asked = new ArrayList<>(call.query.getOrDefault("statusList", Collections.emptyList()));
        if (asked.contains("1")) {
            asked.add("5");
        }
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        JsonArray answer = new JsonArray();
        for (JsonElement element : content.array("userCoupons")) {
            JsonObject held = element.getAsJsonObject();
            int status = status(user, held);
            if (!asked.contains(String.valueOf(status))) {
                continue;
            }
            JsonObject coupon = coupon(held.get("code").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("code", held.get("code").getAsString());
            item.addProperty("couponBatchNo", coupon.get("couponId").getAsString());
            item.addProperty("couponBatchName", coupon.get("name").getAsString());
            item.addProperty("name", coupon.get("name").getAsString());
            item.addProperty("fee", coupon.get("amount").getAsLong());
            item.addProperty("orderFee", coupon.get("minPrice").getAsLong());
            item.addProperty("conditionDesc", "满" + coupon.get("minPrice").getAsLong() / 100 + "元可用");
            item.addProperty("useDesc", coupon.get("name").getAsString());
            item.addProperty("status", status);
            item.addProperty("supportPids", pids.toString());
            item.addProperty("startTime", LocalDate.now().format(day));
            item.addProperty("endTime", LocalDate.now().plusDays(coupon.get("validDays").getAsInt()).format(day));
            answer.add(item);
        }
        return answer;
    }

    /** The counts of the user's coupons by status (unused counts locked and soon expiring ones). */
    private JsonObject couponCount(Call call) {
        Content.User user = call.requireUser();
        int[] counts = new int[6];
        for (JsonElement element : content.array("userCoupons")) {
            counts[status(user, element.getAsJsonObject())]++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("unusedCount", counts[1] + counts[2] + counts[5]);
        answer.addProperty("usedCount", counts[3]);
        answer.addProperty("expiredCount", counts[4]);
        answer.addProperty("willExpireCount", counts[5]);
        answer.addProperty("couponSum", counts[1] + counts[2] + counts[3] + counts[4] + counts[5]);
        return answer;
    }

    /** A redeem code of the data file makes the user a member for its days; each code works once. */
    private JsonObject redeem(Call call) {
        Content.User user = call.requireUser();
        String code = JsonParser.parseString(call.body()).getAsJsonObject().get("redeemCode").getAsString();
        JsonObject found = null;
        for (JsonElement element : content.array("redeemCodes")) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                found = element.getAsJsonObject();
            }
        }
        if (found == null) {
            return status(2001, "兑换码无效");
        }
        if (!usedCodes.add(found.get("code").getAsString())) {
            return status(2002, "兑换码已被使用");
        }
        long now = System.currentTimeMillis();
        user.childVipDueTime = Math.max(now, user.childVipDueTime) + found.get("vipDays").getAsInt() * DAY;
        JsonObject product = new JsonObject();
        product.addProperty("dueTime", user.childVipDueTime / 1000);
        product.addProperty("productName", found.get("vipDays").getAsInt() + "天会员");
        product.addProperty("productCode", PRODUCT_CODE);
        JsonObject answer = status(0, "ok");
        answer.add("product", product);
        return answer;
    }

    // ---- the tablet store and the QR sign-in (their own answers, not the business envelope) ----

    /**
     * A store order of the product in orderInfo for the user it names (none when signed out): its
     * short key, whose order check answers from now on, unpaid until a test pays it.
     */
    private ContentServer.Page createShortKey(Call call) {
        JsonObject info = JsonParser.parseString(call.param("orderInfo")).getAsJsonObject();
        JsonObject item = JsonParser.parseString(info.get("products").getAsString()).getAsJsonObject();
        JsonObject product = product(item.get("id").getAsLong());
        JsonObject answer = new JsonObject();
        if (product == null) {
            answer.addProperty("status", 1010);
            answer.addProperty("msg", "no such product");
            return new ContentServer.Page(answer.toString());
        }
        String userId = info.has("userid") && !"0".equals(info.get("userid").getAsString()) ? info.get("userid").getAsString() : null;
        String shortKey = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        Order order = new Order(userId == null ? null : content.user(userId), product, null);
        storeOrders.put(shortKey, order);
        lastShortKey = shortKey;
        server.on(STORE, "/store/pricetag/order/check/" + shortKey, check -> orderCheck(shortKey));
        answer.addProperty("status", 0);
        answer.addProperty("data", "{shortKey=" + shortKey + ", callback=" + "http://h5.store.example/store/pricetag/login/" + shortKey + "}");
        return new ContentServer.Page(answer.toString());
    }

    /** result 3 once paid; a monthly product's order is signed and paid at once (sign_result 1, sign_pay_result 3). */
    private ContentServer.Page orderCheck(String shortKey) {
        Order order = storeOrders.get(shortKey);
        JsonObject data = new JsonObject();
        boolean monthly = isMonthly(order.product);
        data.addProperty("result", !monthly ? order.result : 0);
        data.addProperty("sign_result", monthly && order.result == 3 ? 1 : 0);
        data.addProperty("sign_pay_result", monthly ? order.result : 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("data", data);
        return new ContentServer.Page(answer.toString());
    }

    /** A login QR code: the page to show as the code and its long-poll address. */
    private ContentServer.Page loginQr(Call call) {
        String token = UUID.randomUUID().toString().replace("-", "");
        qrScans.put(token, new CountDownLatch(1));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("loginUrl", "http://account.xiaomi.com/longPolling/login?token=" + token);
        answer.addProperty("qr", "http://account.xiaomi.com/longPolling/qr?token=" + token);
        answer.addProperty("lp", "http://account.xiaomi.com/longPolling/lp?token=" + token);
        return new ContentServer.Page("&&&START&&&" + answer);
    }

    /** Waits (up to a minute) until the code is scanned; then the account that signed in. */
    private ContentServer.Page loginPoll(Call call) {
        String token = call.param("token");
        CountDownLatch scan = token == null ? null : qrScans.get(token);
        JsonObject answer = new JsonObject();
        try {
            if (scan == null || !scan.await(60, TimeUnit.SECONDS)) {
                answer.addProperty("code", 1);
                answer.addProperty("desc", "not scanned");
                return new ContentServer.Page("&&&START&&&" + answer);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ContentServer.Failure(500, "interrupted");
        }
        qrScans.remove(token);
        String userId = qrLogins.remove(token);
        answer.addProperty("code", 0);
        answer.addProperty("userId", userId);
        answer.addProperty("cUserId", "c" + userId);
        answer.addProperty("passToken", "pass-" + userId);
        answer.addProperty("ssecurity", "sec-" + userId);
        return new ContentServer.Page("&&&START&&&" + answer);
    }
}
