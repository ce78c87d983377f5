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
 * The parent center's settings, per signed-in user: the play limits (minutes; the day's at least
 * the episode's, 0 = none), the child's profile (saved or cleared), additions to and deletions from
 * the blacklist of a media type (the list itself is StartEndpoints' getdetail); and its coupons: the coupons a signed-in account holds (data file "userCoupons":
 * the coupon of "coupons" it is, its code and status: 1 unused, 2 locked by a cancelled payment,
 * 3 used, 4 expired, 5 unused and about to expire), listed by status and counted, in the shape of
 * the app's Coupon and CouponCount.
 */
final class GuardianEndpoints {
    private GuardianEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(BUSINESS, "/api/parents/playlimit/set", call -> playLimit(call));
        server.on(BUSINESS, "/api/child/info/save", call -> saveChild(call));
        server.on(BUSINESS, "/api/child/info/clear", call -> {
            call.requireUser().childrenInfo = null;
            return null;
        });
        server.on(BUSINESS, "/api/user/blacklist/add", call -> blacklist(content, call, true));
        server.on(BUSINESS, "/api/user/blacklist/delete", call -> blacklist(content, call, false));
        server.on(BUSINESS, "/api/vip/micoupon/query", call -> coupons(content, call));
        server.on(BUSINESS, "/api/vip/micoupon/usedCount", call -> couponCount(content, call));
    }

    private static Object playLimit(Call call) {
        Content.User user = call.requireUser();
        long day = Long.parseLong(call.param("dayTimeLimit"));
        long episode = Long.parseLong(call.param("episodeTimeLimit"));
        if (day < 0 || episode < 0 || (day > 0 && day < episode)) {
            throw new ContentServer.Failure(400, "bad play limit");
        }
        JsonObject limit = new JsonObject();
        limit.addProperty("dayTimeLimit", day);
        limit.addProperty("episodeTimeLimit", episode);
        user.playLimit = limit;
        return null;
    }

    /** Keeps the fields sent (an absent one is unset). */
    private static Object saveChild(Call call) {
        Content.User user = call.requireUser();
        JsonObject child = new JsonObject();
        for (String field : new String[]{"nickName", "avatar"}) {
            if (call.param(field) != null) {
                child.addProperty(field, call.param(field));
            }
        }
        child.addProperty("birthday", Long.parseLong(call.param("birthday") == null ? "0" : call.param("birthday")));
        child.addProperty("gender", call.intParam("gender", 0));
        user.childrenInfo = child;
        return null;
    }

    /** Adds or deletes the media ids (comma-separated) in the user's list of their media type. */
    private static Object blacklist(Content content, Call call, boolean add) {
        Content.User user = call.requireUser();
        List<String> list = user.blacklist.computeIfAbsent(call.intParam("mediaType", 0), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        for (String id : call.param("mediaIds").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (!add) {
                list.remove(id);
            } else if (content.media(id) == null) {
                throw new ContentServer.Failure(404, "no media " + id);
            } else if (!list.contains(id)) {
                list.add(id);
            }
        }
        return null;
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
