package contentserver;

import static contentserver.ContentServer.BUSINESS;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The parent center's settings, per signed-in user: the play limits (minutes; the day's at least
 * the episode's, 0 = none), the child's profile (saved or cleared), additions to and deletions from
 * the blacklist of a media type (the list itself is StartEndpoints' getdetail). The coupons and their
 * counts are VipEndpoints'.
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
}
