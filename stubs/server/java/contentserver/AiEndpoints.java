package contentserver;

import static contentserver.ContentServer.DESKTOP;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The AI lessons on the desktop host: a lesson page (/api/ertong/ai/v: the class with its goals,
 * links and lessons) from the data file's aiClasses; a lesson's play info (AiClassInfo: its video
 * nodes with their stops) goes with the user's media status (VideoEndpoints, mediaType 4); the score
 * of a voice stop with its recording (upload/score, multipart) and the scores of a lesson (query/score).
 */
final class AiEndpoints {
    private AiEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(DESKTOP, "/api/ertong/ai/v", call -> detail(content, call));
        List<JsonObject> scores = new CopyOnWriteArrayList<>();
        server.on(DESKTOP, "/api/ertong/ai/upload/score", call -> upload(scores, call));
        server.on(DESKTOP, "/api/ertong/ai/query/score", call -> query(scores, call));
    }

    /** The signed-in user's (or a visitor's) score of a stop; the recording's size is kept with it. */
    private static Object upload(List<JsonObject> scores, Call call) {
        if (!"POST".equals(call.method) || call.param("id") == null || call.param("nodeid") == null) {
            throw new ContentServer.Failure(400, "id and nodeid are required");
        }
        JsonObject score = new JsonObject();
        score.addProperty("user", call.user() == null ? "" : call.user().userId);
        score.addProperty("mediaid", call.param("id"));
        score.addProperty("ci", call.param("ci") == null ? "" : call.param("ci"));
        score.addProperty("nodeid", call.param("nodeid"));
        score.addProperty("score", call.intParam("score", 0));
        score.addProperty("star", call.intParam("star", 0));
        score.addProperty("audioBytes", call.body.length);
        scores.removeIf(old -> old.get("user").equals(score.get("user")) && old.get("mediaid").equals(score.get("mediaid"))
                && old.get("ci").equals(score.get("ci")) && old.get("nodeid").equals(score.get("nodeid")));
        scores.add(score);
        return null;
    }

    /** The user's scores of a lesson (AiVoiceResult), in the order the stops were scored. */
    private static JsonObject query(List<JsonObject> scores, Call call) {
        String user = call.user() == null ? "" : call.user().userId;
        JsonArray list = new JsonArray();
        for (JsonObject score : scores) {
            if (score.get("user").getAsString().equals(user) && score.get("mediaid").getAsString().equals(call.param("id"))
                    && score.get("ci").getAsString().equals(call.param("ci") == null ? "" : call.param("ci"))) {
                list.add(score);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("mediaid", call.param("id"));
        result.addProperty("ci", call.param("ci"));
        result.add("scores", list);
        return result;
    }

    static JsonObject aiClass(Content content, String mediaId) {
        return VideoEndpoints.media(content, mediaId, "ai");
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

    /** A lesson as the app's AiClassInfo: the episode's nodes (one node, its own video, when it names none) and the class's evaluation (stars and tips by score). */
    static JsonObject playInfo(JsonObject aiClass, JsonObject episode) {
        JsonObject info = new JsonObject();
        info.addProperty("mediaid", aiClass.get("mediaId").getAsString());
        info.addProperty("medianame", aiClass.get("title").getAsString());
        info.addProperty("ci", episode.get("ci").getAsString());
        info.addProperty("name", episode.get("title").getAsString());
        JsonArray given = episode.has("nodes") ? episode.getAsJsonArray("nodes") : new JsonArray();
        if (given.size() == 0) {
            JsonObject one = new JsonObject();
            one.addProperty("id", "1");
            given.add(one);
        }
        JsonArray nodes = new JsonArray();
        for (JsonElement element : given) {
            JsonObject node = element.getAsJsonObject().deepCopy();
            JsonObject urls = new JsonObject();
            urls.addProperty("h264", episode.get("url").getAsString());
            JsonObject normal = new JsonObject();
            normal.addProperty("playurl", urls.toString());
            JsonObject playUrls = new JsonObject();
            playUrls.add("normal", normal);
            node.add("play_urls", playUrls);
            if (!node.has("stops")) {
                node.add("stops", new JsonArray());
            }
            nodes.add(node);
        }
        info.add("nodes", nodes);
        if (aiClass.has("evaluation")) {
            info.add("evaluation", aiClass.get("evaluation"));
        }
        return info;
    }
}
