package contentserver;

import static contentserver.ContentServer.BUSINESS;
import static contentserver.ContentServer.CMS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The video play page: a video with its episodes and recommendations (cms /tv/lean/v), the user's
 * state of a medium (a video, or an AI class: mediaType 4, with its lesson's nodes) with its play URLs (only for free media or a member: a paid medium's URLs are
 * withheld from everybody else) and the watched time the parental limits count.
 */
final class VideoEndpoints {
    /** The cms status of a medium that is not (or no longer) on offer. */
    static final int MEDIA_OFF = 13;

    private VideoEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(CMS, "/tv/lean/v", call -> detail(content, call));
        server.on(BUSINESS, "/api/user/mediastatus/get", call -> mediaStatus(content, call));
        server.on(BUSINESS, "/api/user/viewtime/get", call -> call.requireUser().viewTimeToday());
        server.on(BUSINESS, "/api/user/viewtime/update", call -> addViewTime(call));
    }

    private static JsonObject video(Content content, String mediaId) {
        return media(content, mediaId, "video");
    }

    /** The data file's media of that kind (video, radio, ai), or the "media off" failure. */
    static JsonObject media(Content content, String mediaId, String kind) {
        JsonObject media = mediaId == null ? null : content.media(mediaId);
        if (media == null || !kind.equals(media.get("kind").getAsString())) {
            throw new ContentServer.Failure(MEDIA_OFF, "no " + kind + " " + mediaId);
        }
        return media;
    }

    /** The data file's video as the app's MediaBean. */
    static JsonObject mediaBean(JsonObject video) {
        JsonObject media = new JsonObject();
        media.addProperty("mediaid", video.get("mediaId").getAsLong());
        media.addProperty("medianame", video.get("title").getAsString());
        media.addProperty("desc", video.get("desc").getAsString());
        media.addProperty("posterurl", video.get("poster").getAsString());
        media.addProperty("pay_type", video.get("payType").getAsInt());
        media.addProperty("has_copy_right", !video.has("copyright") || video.get("copyright").getAsBoolean());
        int count = video.getAsJsonArray("episodes").size();
        media.addProperty("setcount", count);
        media.addProperty("setnow", count);
        JsonArray genres = new JsonArray();
        video.getAsJsonArray("tags").forEach(genres::add);
        media.add("genres", genres);
        return media;
    }

    /** A video, its episodes (VideosBean, in one group of mediaciinfo) and, as recommendations, the other videos sharing a tag. */
    private static JsonObject detail(Content content, Call call) {
        JsonObject video = video(content, call.param("id"));
        JsonArray episodes = new JsonArray();
        int index = 0;
        for (JsonElement element : video.getAsJsonArray("episodes")) {
            JsonObject episode = element.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("mediaid", video.get("mediaId").getAsLong());
            bean.addProperty("ci", episode.get("ci").getAsString());
            bean.addProperty("videoname", episode.get("title").getAsString());
            bean.addProperty("index", index++);
            bean.addProperty("pay_type", video.get("payType").getAsInt());
            bean.addProperty("duration", episode.get("duration").getAsLong());
            bean.addProperty("posterurl", video.get("poster").getAsString());
            episodes.add(bean);
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : content.array("videos")) {
            JsonObject other = element.getAsJsonObject();
            if (other != video && shareTag(other, video)) {
                items.add(StartEndpoints.item(other));
            }
        }
        JsonObject recommend = new JsonObject();
        recommend.addProperty("title", "喜欢这部片子的人也喜欢...");
        recommend.add("items", items);
        JsonArray inner = new JsonArray();
        inner.add(recommend);
        JsonObject block = new JsonObject();
        block.add("blocks", inner);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject group = new JsonObject();
        group.add("videos", episodes);
        JsonArray ciInfo = new JsonArray();
        ciInfo.add(group);
        JsonObject media = mediaBean(video);
        media.add("mediaciinfo", ciInfo);
        JsonObject detail = new JsonObject();
        detail.add("media", media);
        detail.add("blocks", blocks);
        return detail;
    }

    private static boolean shareTag(JsonObject a, JsonObject b) {
        for (JsonElement tag : a.getAsJsonArray("tags")) {
            if (b.getAsJsonArray("tags").contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The signed-in user's state of an episode (bookmark, playlist, last play, watched time) and the
     * play URLs of that episode: a free medium's for anyone, a paid one's only for a member.
     */
    private static JsonObject mediaStatus(Content content, Call call) {
        boolean ai = "4".equals(call.param("mediaType"));
        JsonObject radio = ai || call.param("mediaId") == null ? null : content.media(call.param("mediaId"));
        // a radio album's chapters have their play URLs here too (the audio page and the player service)
        JsonObject video = ai ? AiEndpoints.aiClass(content, call.param("mediaId"))
                : radio != null && "radio".equals(radio.get("kind").getAsString()) ? radio : video(content, call.param("mediaId"));
        String mediaId = video.get("mediaId").getAsString();
        Content.User user = call.user();
        String ci = call.param("cid");
        if (ci == null || ci.isEmpty() || ci.equals("0")) {
            // no episode named ("0": the one to resume): the last one played, else the first
            ci = user == null ? null : user.history.stream()
                    .filter(record -> record.get("mediaId").getAsString().equals(mediaId) && record.has("episodeNum"))
                    .map(record -> record.get("episodeNum").getAsString()).findFirst().orElse(null);
        }
        JsonObject episode = null;
        for (JsonElement element : video.getAsJsonArray("episodes")) {
            if (ci == null || element.getAsJsonObject().get("ci").getAsString().equals(ci)) {
                episode = element.getAsJsonObject();
                break;
            }
        }
        if (episode == null) {
            throw new ContentServer.Failure(404, "no episode " + ci + " of " + mediaId);
        }
        JsonObject member = StartEndpoints.vipStatus(call);
        boolean playable = video.get("payType").getAsInt() == 0
                || member.get("hasVip").getAsBoolean() || member.get("hasChildVip").getAsBoolean();
        JsonObject status = new JsonObject();
        status.addProperty("isInit", true);
        status.addProperty("inBookmark", user != null && user.bookmarks.stream()
                .anyMatch(record -> record.get("mediaId").getAsString().equals(mediaId)));
        JsonArray inPlayList = new JsonArray();
        if (user != null) {
            user.playlist.stream().filter(record -> record.get("mediaId").getAsString().equals(mediaId))
                    .forEach(record -> inPlayList.add(record.has("ci") ? record.get("ci").getAsString() : ""));
            user.history.stream().filter(record -> record.get("mediaId").getAsString().equals(mediaId))
                    .findFirst().ifPresent(record -> {
                        JsonObject history = new JsonObject();
                        history.addProperty("mediaid", Long.parseLong(mediaId));
                        history.add("ci", record.get("episodeNum"));
                        history.add("percent", record.get("percent"));
                        history.add("moviepercent", record.get("moviePercent"));
                        history.add("seconds", record.get("seconds"));
                        status.add("inPlayHistory", history);
                    });
        }
        status.add("inPlayList", inPlayList);
        status.addProperty("viewTime", user == null ? 0 : user.viewTimeToday());
        if (playable) {
            String url = episode.get("url").getAsString();
            JsonObject normal = new JsonObject();
            normal.addProperty("h264", url);
            normal.addProperty("playurl", url);
            JsonObject playUrls = new JsonObject();
            playUrls.add("normal", normal);
            status.add("playUrls", playUrls);
            status.addProperty("audioPlayUrls", url);
            if (ai) {
                status.add("aiPlayUrls", AiEndpoints.playInfo(video, episode));
            }
        }
        return status;
    }

    /** The player reports recordTime ms more watched today. */
    private static Object addViewTime(Call call) {
        Content.User user = call.requireUser();
        String recordTime = call.param("recordTime");
        if (recordTime == null || !recordTime.matches("\\d+")) {
            throw new ContentServer.Failure(400, "recordTime is required");
        }
        user.addViewTime(Long.parseLong(recordTime));
        return null;
    }
}
