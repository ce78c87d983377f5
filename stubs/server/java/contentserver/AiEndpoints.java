package contentserver;

import static contentserver.ContentServer.DESKTOP;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The AI lessons on the desktop host: a lesson page (/api/ertong/ai/v: the class with its goals,
 * links and lessons) from the data file's aiClasses.
 */
final class AiEndpoints {
    private AiEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(DESKTOP, "/api/ertong/ai/v", call -> detail(content, call));
    }

    static JsonObject aiClass(Content content, String mediaId) {
        JsonObject media = mediaId == null ? null : content.media(mediaId);
        if (media == null || !"ai".equals(media.get("kind").getAsString())) {
            throw new ContentServer.Failure(VideoEndpoints.MEDIA_OFF, "no AI class " + mediaId);
        }
        return media;
    }

    /** The class as the app's MediaBean; its lessons (VideosBean) stand directly in mediaciinfo. */
    private static JsonObject detail(Content content, Call call) {
        JsonObject aiClass = aiClass(content, call.param("id"));
        JsonObject media = VideoEndpoints.mediaBean(aiClass);
        JsonArray lessons = new JsonArray();
        for (JsonElement element : aiClass.getAsJsonArray("episodes")) {
            JsonObject episode = element.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("mediaid", aiClass.get("mediaId").getAsLong());
            bean.addProperty("ci", episode.get("ci").getAsString());
            bean.addProperty("videoname", episode.get("title").getAsString());
            bean.addProperty("fee", aiClass.get("payType").getAsInt());
            bean.addProperty("duration", episode.get("duration").getAsLong());
            bean.addProperty("posterurl", aiClass.get("poster").getAsString());
            lessons.add(bean);
        }
        media.add("mediaciinfo", lessons);
        JsonArray goals = new JsonArray();
        for (JsonElement id : aiClass.getAsJsonArray("goals")) {
            for (JsonElement goal : content.array("goals")) {
                if (goal.getAsJsonObject().get("id").equals(id)) {
                    JsonObject bean = new JsonObject();
                    bean.add("id", id);
                    bean.add("name", goal.getAsJsonObject().get("name"));
                    goals.add(bean);
                }
            }
        }
        media.add("edu_goals_arry", goals);
        media.add("promotionH5", aiClass.get("links"));
        JsonObject detail = new JsonObject();
        detail.add("media", media);
        return detail;
    }
}
