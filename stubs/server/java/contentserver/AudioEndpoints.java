/*
 * Serves a radio album and pages of its chapters to cms requests. Both paths read the album
 * through VideoEndpoints.media. The album answer embeds the same chapter page that the chapters
 * path returns alone, with page and page_size defaulting to 1 and 50.
 */
package contentserver;

import static contentserver.ContentServer.CMS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The audio page: a radio album with its first page of chapters (cms /api/fm/radio) and further
 * pages of chapters (/api/fm/radio/chapters), both paged from 1. Their play URLs come with the
 * user's state of the chapter (VideoEndpoints' mediastatus).
 */
final class AudioEndpoints {
    private AudioEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(CMS, "/api/fm/radio", call -> radio(content, call));
        server.on(CMS, "/api/fm/radio/chapters", call -> chapters(radio(content, call.param("id")), call));
    }

    private static JsonObject radio(Content content, String mediaId) {
        return VideoEndpoints.media(content, mediaId, "radio");
    }

    /** The album (RadioMediaBean) with the asked page of its chapters. */
    private static JsonObject radio(Content content, Call call) {
        JsonObject radio = radio(content, call.param("id"));
        JsonObject media = new JsonObject();
        media.addProperty("id", radio.get("mediaId").getAsLong());
        media.addProperty("radio_name", radio.get("title").getAsString());
        media.addProperty("intro", radio.get("desc").getAsString());
        media.addProperty("cover_url", radio.get("poster").getAsString());
        media.addProperty("pay_type", radio.get("payType").getAsInt());
        StringBuilder tags = new StringBuilder();
        radio.getAsJsonArray("tags").forEach(tag -> tags.append(tags.length() == 0 ? "" : ",").append(tag.getAsString()));
        media.addProperty("tags", tags.toString());
        media.add("chapter_info", chapters(radio, call));
        JsonObject detail = new JsonObject();
        detail.add("media", media);
        return detail;
    }

    /** One page of an album's chapters (ChapterInfoBean: AudioBean items). */
    private static JsonObject chapters(JsonObject radio, Call call) {
        JsonArray all = new JsonArray();
        for (JsonElement element : radio.getAsJsonArray("episodes")) {
            JsonObject episode = element.getAsJsonObject();
            JsonObject chapter = new JsonObject();
            chapter.addProperty("one_id", radio.get("mediaId").getAsString() + "_" + episode.get("ci").getAsString());
            chapter.addProperty("ci", episode.get("ci").getAsString());
            chapter.addProperty("chapter_name", episode.get("title").getAsString());
            chapter.addProperty("duration", episode.get("duration").getAsLong());
            chapter.addProperty("pay_type", radio.get("payType").getAsInt());
            chapter.addProperty("play_id", episode.get("ci").getAsLong());
            all.add(chapter);
        }
        JsonObject info = new JsonObject();
        info.addProperty("chapter_count", all.size());
        info.add("chapters", Content.page(all, call.intParam("page", 1), call.intParam("page_size", 50)));
        return info;
    }
}
