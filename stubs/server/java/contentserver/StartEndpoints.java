package contentserver;

import static contentserver.ContentServer.BUSINESS;
import static contentserver.ContentServer.CMS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The endpoints of the app's start: home tabs and feeds, the device level and the popups (cms),
 * settings, sign-in and sign-out, VIP status, the parent center, the blacklist, the privacy
 * consent and the gift (award) of home (business).
 */
final class StartEndpoints {
    private StartEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(CMS, "/tv/mbmitu/aio/home", call -> home(content));
        server.on(CMS, "/tv/mbmitu/aio/block", call -> feed(content, call));
        server.on(CMS, "/tv/lean/fl/in", call -> feed(content, call));
        server.on(CMS, "/tvservice/getdeviceinfo", call -> deviceInfo(content));
        server.on(CMS, "/tv/popup", call -> popups(content));
        server.on(BUSINESS, "/api/home/settings", call -> content.object("settings"));
        server.on(BUSINESS, "/api/user/login", call -> login(content, call));
        server.on(BUSINESS, "/api/user/logout", call -> logout(content, call));
        server.on(BUSINESS, "/api/vip/status", call -> vipStatus(call));
        server.on(BUSINESS, "/api/parents/center/home", call -> parentCenter(content, call));
        server.on(BUSINESS, "/api/user/blacklist/getdetail", call -> blacklist(content, call));
        server.on(BUSINESS, "/api/privacy/track", call -> privacyConsent(content, call));
        server.on(BUSINESS, "/api/activity/award/point", call -> awardPoint(content, call));
        server.on(BUSINESS, "/api/award/query", call -> award(content, call.requireUser()));
        server.on(BUSINESS, "/api/award/receive", call -> receiveAward(content, call.requireUser()));
    }

    /**
     * The home tabs; the featured tab carries the first page of its rows, with the address of the
     * next page (meta.more) in place of its own.
     */
    private static JsonObject home(Content content) {
        JsonArray tabs = new JsonArray();
        for (JsonElement element : content.object("home").getAsJsonArray("blocks")) {
            JsonObject tab = element.getAsJsonObject().deepCopy();
            String feedId = tab.has("featured") ? tab.remove("featured").getAsString() : null;
            if (feedId != null) {
                JsonObject page = feedPage(content, feedId, 1, content.object("defaults").get("feedPageSize").getAsInt());
                tab.add("blocks", page.get("blocks"));
                tab.remove("src");
                if (page.has("meta")) {
                    tab.add("meta", page.get("meta"));
                }
            }
            tabs.add(tab);
        }
        JsonObject home = new JsonObject();
        home.add("blocks", tabs);
        return home;
    }

    /** The device's content level (every device has the data file's). */
    private static JsonObject deviceInfo(Content content) {
        JsonObject info = new JsonObject();
        info.add("level", content.object("defaults").get("deviceLevel"));
        return info;
    }

    /** The server's popups (operations) of the data file; the app picks by time, priority and show limits. */
    private static JsonObject popups(Content content) {
        JsonObject answer = new JsonObject();
        answer.add("data", content.array("popups"));
        return answer;
    }

    /** One page of a feed's rows (pageno from 1), with the next page's address while there is one. */
    static JsonObject feed(Content content, Call call) {
        return feedPage(content, call.param("id"), call.intParam("pageno", 1),
                call.intParam("pagesize", content.object("defaults").get("feedPageSize").getAsInt()));
    }

    private static JsonObject feedPage(Content content, String id, int pageNo, int pageSize) {
        JsonObject feed = id == null ? null : content.object("feeds").getAsJsonObject(id);
        if (feed == null) {
            throw new ContentServer.Failure(404, "no feed " + id);
        }
        JsonArray rows = feed.getAsJsonArray("rows");
        JsonObject block = new JsonObject();
        block.addProperty("id", id);
        block.addProperty("title", feed.get("title").getAsString());
        block.add("blocks", rows(content, Content.page(rows, pageNo, pageSize)));
        if (pageNo * pageSize < rows.size()) {
            JsonObject meta = new JsonObject();
            meta.addProperty("more", "/tv/mbmitu/aio/block?id=" + id + "&pageno=" + (pageNo + 1));
            block.add("meta", meta);
        }
        return block;
    }

    /**
     * Rows of the data file with their media ids made into items, each placed in the row's grid
     * (ui_type.pos: column x, row y, one cell; filled column by column).
     */
    private static JsonArray rows(Content content, JsonArray rows) {
        JsonArray result = new JsonArray();
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            int gridRows = row.has("ui_type") ? Math.max(1, row.getAsJsonObject("ui_type").get("rows").getAsInt()) : 1;
            JsonArray items = new JsonArray();
            for (JsonElement mediaId : row.getAsJsonArray("items")) {
                JsonObject item = item(content.media(mediaId.getAsString()));
                JsonObject pos = new JsonObject();
                pos.addProperty("x", items.size() / gridRows);
                pos.addProperty("y", items.size() % gridRows);
                pos.addProperty("w", 1);
                pos.addProperty("h", 1);
                JsonObject uiType = new JsonObject();
                uiType.add("pos", pos);
                item.add("ui_type", uiType);
                items.add(item);
            }
            row.add("items", items);
            result.add(row);
        }
        return result;
    }

    /** A video, audio album or AI class as a list item that opens it. */
    static JsonObject item(JsonObject media) {
        String id = media.get("mediaId").getAsString();
        String kind = media.get("kind").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", media.get("title").getAsString());
        item.addProperty("desc", media.get("desc").getAsString());
        JsonObject poster = new JsonObject();
        poster.addProperty("url", media.get("poster").getAsString());
        JsonObject images = new JsonObject();
        images.add("poster", poster);
        item.add("images", images);
        JsonObject target = new JsonObject();
        target.addProperty("entity", kind);
        if ("ai".equals(kind)) {
            JsonObject params = new JsonObject();
            params.addProperty("android_intent", "intent:#Intent;action=mitv.intent.action.MITV_AI_DETAILS;S.id=" + id + ";end");
            target.add("params", params);
        } else {
            target.addProperty("url", ("radio".equals(kind) ? "/api/fm/radio?id=" : "/tv/lean/v?id=") + id);
        }
        item.add("target", target);
        JsonObject extraInfo = new JsonObject();
        extraInfo.addProperty("is_charged", media.get("payType").getAsInt() == 1);
        extraInfo.addProperty("episode_count", media.getAsJsonArray("episodes").size());
        item.add("extra_info", extraInfo);
        return item;
    }

    /** Signs in the account the app names (openid) with its service token; a new api token. */
    private static JsonObject login(Content content, Call call) {
        String serviceToken = call.param("access_token");
        String openId = call.param("openid");
        if (serviceToken == null || serviceToken.isEmpty() || openId == null || openId.isEmpty()) {
            throw new ContentServer.Failure(400, "access_token and openid are required");
        }
        if (content.isExpired(serviceToken)) {
            throw new ContentServer.Failure(60010, "access_token expired");
        }
        Content.User user = content.user(openId);
        JsonObject userInfo = user.info.deepCopy();
        userInfo.addProperty("loginMethodCode", call.intParam("sso_type", 0));
        JsonObject result = new JsonObject();
        result.addProperty("apiToken", content.signIn(openId));
        result.add("userInfo", userInfo);
        return result;
    }

    private static Object logout(Content content, Call call) {
        call.requireUser();
        content.signOut(call.header("token"));
        return null;
    }

    /**
     * Not a member unless a test made the user one; nobody signed in is not a member. The due times
     * are sent in seconds, as the app reads them.
     */
    static JsonObject vipStatus(Call call) {
        Content.User user = call.user();
        long now = System.currentTimeMillis();
        long vipDue = user == null ? 0 : user.vipDueTime;
        long childVipDue = user == null ? 0 : user.childVipDueTime;
        JsonObject status = new JsonObject();
        status.addProperty("hasVip", vipDue > now);
        status.addProperty("dueTime", vipDue / 1000);
        status.addProperty("vipType", vipDue > now ? 1 : 0);
        status.addProperty("hasChildVip", childVipDue > now);
        status.addProperty("childVipDueTime", childVipDue / 1000);
        return status;
    }

    private static JsonObject parentCenter(Content content, Call call) {
        Content.User user = call.requireUser();
        JsonObject info = new JsonObject();
        info.add("childrenInfo", user.childrenInfo);
        info.add("playLimit", user.playLimit);
        info.add("activity", content.object("parentCenter").get("activity"));
        return info;
    }

    /** One page (pageNum from 0, as the app counts) of the user's blacklist of a media type, newest last. */
    private static JsonArray blacklist(Content content, Call call) {
        Content.User user = call.requireUser();
        int mediaType = call.intParam("mediaType", 0);
        List<String> ids = new ArrayList<>(user.blacklist.getOrDefault(mediaType, new ArrayList<>()));
        JsonArray all = new JsonArray();
        for (String id : ids) {
            JsonObject media = content.media(id);
            if (media != null) {
                all.add(viewed(media, mediaType));
            }
        }
        return Content.page(all, call.intParam("pageNum", 0) + 1, call.intParam("pageSize", 20));
    }

    /** A medium as the app's watched/listed entry (ViewedVideoBean). */
    static JsonObject viewed(JsonObject media, int mediaType) {
        JsonObject viewed = new JsonObject();
        viewed.addProperty("mediaId", media.get("mediaId").getAsString());
        viewed.addProperty("mediaName", media.get("title").getAsString());
        viewed.addProperty("postUrl", media.get("poster").getAsString());
        viewed.addProperty("mediatype", mediaType);
        viewed.addProperty("setCount", media.getAsJsonArray("episodes").size());
        viewed.addProperty("isFree", media.get("payType").getAsInt() == 0);
        viewed.addProperty("hasCopyRight", true);
        return viewed;
    }

    /** Records the consent the app reports for its device (all its parameters). */
    private static Object privacyConsent(Content content, Call call) {
        JsonObject consent = new JsonObject();
        call.query.forEach((key, values) -> consent.addProperty(key, values.get(0)));
        String device = call.param("deviceId") != null ? call.param("deviceId") : call.header("ANDROID-ID");
        if (device == null) {
            throw new ContentServer.Failure(400, "no device");
        }
        content.consents.put(device, consent);
        return null;
    }

    /** The award's time (seconds) and whether the user has received it (nobody signed in has). */
    private static JsonObject awardPoint(Content content, Call call) {
        JsonObject award = content.object("award");
        Content.User user = call.user();
        JsonObject point = new JsonObject();
        point.addProperty("receiveStatus", user != null && user.awardReceived);
        point.add("startTime", award.get("startTime"));
        point.add("endTime", award.get("endTime"));
        return point;
    }

    /** The award as the user sees it: on while in its time, received or not, with its text. */
    private static JsonObject award(Content content, Content.User user) {
        JsonObject award = content.object("award");
        long now = System.currentTimeMillis() / 1000;
        JsonObject answer = new JsonObject();
        answer.addProperty("awardStatus", award.get("startTime").getAsLong() <= now && now <= award.get("endTime").getAsLong());
        answer.addProperty("receiveStatus", user.awardReceived);
        answer.add("awardDialogText", award.get("awardDialogText"));
        answer.addProperty("userVipStatus", user.vipDueTime > System.currentTimeMillis());
        return answer;
    }

    /** Receives the award while it is on; a second time changes nothing. */
    private static JsonObject receiveAward(Content content, Content.User user) {
        if (award(content, user).get("awardStatus").getAsBoolean()) {
            user.awardReceived = true;
        }
        return award(content, user);
    }
}
