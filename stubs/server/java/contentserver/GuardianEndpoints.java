package contentserver;

import static contentserver.ContentServer.BUSINESS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The parent center's coupons: the coupons a signed-in account holds (data file "userCoupons":
 * the coupon of "coupons" it is, its code and status: 1 unused, 2 locked by a cancelled payment,
 * 3 used, 4 expired, 5 unused and about to expire), listed by status and counted, in the shape of
 * the app's Coupon and CouponCount.
 */
final class GuardianEndpoints {
    private GuardianEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(BUSINESS, "/api/vip/micoupon/query", call -> coupons(content, call));
        server.on(BUSINESS, "/api/vip/micoupon/usedCount", call -> couponCount(content, call));
    }

    /** The user's coupons of the statuses asked for (statusList, repeated); 1 takes 5 with it. */
    private static JsonArray coupons(Content content, Call call) {
        call.requireUser();
        Set<Integer> statuses = new HashSet<>();
        for (String status : call.query.getOrDefault("statusList", List.of())) {
            statuses.add(Integer.parseInt(status));
        }
        if (statuses.contains(1)) {
            statuses.add(5);
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : content.array("userCoupons")) {
            JsonObject held = element.getAsJsonObject();
            if (statuses.contains(held.get("status").getAsInt())) {
                answer.add(coupon(content, held));
            }
        }
        return answer;
    }

    private static JsonObject couponCount(Content content, Call call) {
        call.requireUser();
        int[] counts = new int[6];
        for (JsonElement element : content.array("userCoupons")) {
            counts[element.getAsJsonObject().get("status").getAsInt()]++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("unusedCount", counts[1] + counts[2] + counts[5]);
        answer.addProperty("usedCount", counts[3]);
        answer.addProperty("expiredCount", counts[4]);
        answer.addProperty("willExpireCount", counts[5]);
        answer.addProperty("couponSum", counts[1] + counts[2] + counts[3] + counts[4] + counts[5]);
        return answer;
    }

    /** A held coupon with its batch's name, amount and minimum spend (fen), valid from today. */
    private static JsonObject coupon(Content content, JsonObject held) {
        JsonObject batch = null;
        for (JsonElement element : content.array("coupons")) {
            if (element.getAsJsonObject().get("couponId").equals(held.get("couponId"))) {
                batch = element.getAsJsonObject();
            }
        }
        if (batch == null) {
            throw new ContentServer.Failure(500, "no coupon " + held.get("couponId"));
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.ROOT);
        long now = System.currentTimeMillis();
        JsonObject coupon = new JsonObject();
        coupon.addProperty("name", batch.get("name").getAsString());
        coupon.addProperty("couponBatchNo", batch.get("couponId").getAsString());
        coupon.addProperty("couponBatchName", batch.get("name").getAsString());
        coupon.addProperty("code", held.get("code").getAsString());
        coupon.addProperty("status", held.get("status").getAsInt());
        coupon.addProperty("fee", batch.get("amount").getAsLong());
        coupon.addProperty("orderFee", batch.get("minPrice").getAsLong());
        coupon.addProperty("conditionDesc", "满" + batch.get("minPrice").getAsLong() / 100 + "元可用");
        coupon.addProperty("startTime", day.format(new Date(now)));
        coupon.addProperty("endTime", day.format(new Date(now + batch.get("validDays").getAsLong() * 86_400_000L)));
        coupon.addProperty("supportPids", "");
        return coupon;
    }
}
