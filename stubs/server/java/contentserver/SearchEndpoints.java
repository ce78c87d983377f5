package contentserver;

import static contentserver.ContentServer.BUSINESS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The search result page: the videos whose title or tags hold the search word, and the inventory
 * report (searches, plays, sign-ins ...) the app sends as Base64 of its JSON.
 */
final class SearchEndpoints {
    private SearchEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(BUSINESS, "/api/search/medias", call -> search(content, call));
        server.on(BUSINESS, "/api/track/inventory", SearchEndpoints::inventory);
    }

    /** One group of the matching videos (an empty list when none matches). */
    private static JsonArray search(Content content, Call call) {
        String word = call.param("searchword");
        if (word == null || word.trim().isEmpty()) {
            throw new ContentServer.Failure(400, "searchword is required");
        }
        word = word.trim();
        JsonArray items = new JsonArray();
        for (JsonElement element : content.array("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("title").getAsString().contains(word) || video.getAsJsonArray("tags").toString().contains(word)) {
                items.add(result(video));
            }
        }
        JsonArray groups = new JsonArray();
        if (items.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("title", "视频");
            group.add("items", items);
            groups.add(group);
        }
        return groups;
    }

    /** A video as a search hit; its id is the number of its media id ("v1001" is 1001). */
    private static JsonObject result(JsonObject video) {
        String mediaId = video.get("mediaId").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("id", Long.parseLong(mediaId.replaceAll("\\D", "")));
        result.addProperty("isFree", video.get("payType").getAsInt() == 0);
        result.addProperty("images", video.get("poster").getAsString());
        result.addProperty("title", video.get("title").getAsString());
        result.addProperty("url", "/tv/lean/v?id=" + mediaId);
        return result;
    }

    /** Checks the report (a signed-in user's, with the events it counts); tests read it from the calls. */
    private static Object inventory(Call call) {
        Content.User user = call.requireUser();
        JsonObject report;
        try {
            report = JsonParser.parseString(new String(Base64.getDecoder().decode(call.param("data")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ContentServer.Failure(400, "data is not Base64 of a JSON object");
        }
        if (!user.userId.equals(report.has("uid") ? report.get("uid").getAsString() : null)
                || !report.has("data") || report.getAsJsonArray("data").size() == 0) {
            throw new ContentServer.Failure(400, "expects the user's uid and its events");
        }
        return null;
    }
}
