package contentserver;

import static contentserver.ContentServer.BUSINESS;
import static contentserver.ContentServer.CMS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Search: the search home's hint and hot words (data file's searchWords), the videos whose title or
 * tags hold the search word, the filter page (tag groups of searchFilter, the videos carrying every
 * chosen tag), a goal's videos (goals), and the inventory report (searches, plays, sign-ins ...) the
 * app sends as Base64 of its JSON. The search home's feed is the cms feed mitu_search.
 */
final class SearchEndpoints {
    /** Videos in one page of the filter page's grid. */
    private static final int FILTER_PAGE_SIZE = 6;

    private SearchEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(BUSINESS, "/api/search/medias", call -> search(content, call));
        server.on(BUSINESS, "/api/search/hotSearchMedias", call -> hint(content));
        server.on(BUSINESS, "/api/search/medias/hotwords", call -> content.object("searchWords").get("hot"));
        server.on(CMS, "/tv/lean/v/filter", call -> filter(content, call));
        server.on(CMS, "/tvservice/moviefilter", call -> goalVideos(content, call));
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

    /** The search bar's hint: the hot-search media's title first. */
    private static JsonArray hint(Content content) {
        JsonArray hint = new JsonArray();
        hint.add(content.object("searchWords").get("hint"));
        return hint;
    }

    /**
     * id: the page's code, then the ids of the chosen tags; pageno from 0; orderby 2 puts the newest
     * (highest media id) first. Page 0 carries the tag groups and the first videos in a nested block,
     * later pages the videos in the first block; meta.more is the next page while there is one.
     */
    private static JsonObject filter(Content content, Call call) {
        List<String> ids = Content.ids(call.param("id"));
        if (ids.isEmpty()) {
            throw new ContentServer.Failure(400, "id is required");
        }
        JsonObject filters = content.object("searchFilter");
        List<String> labels = new ArrayList<>();
        for (String id : ids.subList(1, ids.size())) {
            labels.add(tagLabel(filters, id));
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : content.array("videos")) {
            JsonObject video = element.getAsJsonObject();
            List<String> tags = new ArrayList<>();
            video.getAsJsonArray("tags").forEach(tag -> tags.add(tag.getAsString()));
            if (tags.containsAll(labels)) {
                videos.add(video);
            }
        }
        String orderBy = call.param("orderby");
        if ("2".equals(orderBy)) {
            videos.sort((a, b) -> Long.compare(b.get("mediaId").getAsLong(), a.get("mediaId").getAsLong()));
        }
        int pageNo = call.intParam("pageno", 0);
        JsonObject page = new JsonObject();
        page.add("items", items(videos, pageNo + 1, FILTER_PAGE_SIZE, false));
        JsonObject meta = null;
        if ((pageNo + 1) * FILTER_PAGE_SIZE < videos.size()) {
            meta = new JsonObject();
            meta.addProperty("more", "/tv/lean/v/filter?id=" + String.join(",", ids) + "&pageno=" + (pageNo + 1)
                    + (orderBy == null ? "" : "&orderby=" + orderBy));
        }
        JsonObject answer = new JsonObject();
        JsonArray blocks = new JsonArray();
        if (pageNo == 0) {
            JsonObject block = new JsonObject();
            block.addProperty("id", ids.get(0));
            block.add("filters", filters);
            JsonArray inner = new JsonArray();
            inner.add(page);
            block.add("blocks", inner);
            block.add("meta", meta);
            blocks.add(block);
            JsonObject stat = new JsonObject();
            stat.addProperty("path", "filter#" + ids.get(0));
            answer.add("stat", stat);
        } else {
            blocks.add(page);
            answer.add("meta", meta);
        }
        answer.add("blocks", blocks);
        return answer;
    }

    private static String tagLabel(JsonObject filters, String id) {
        for (JsonElement group : filters.getAsJsonArray("all")) {
            for (JsonElement tag : group.getAsJsonObject().getAsJsonArray("tags")) {
                if (tag.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return tag.getAsJsonObject().get("label").getAsString();
                }
            }
        }
        throw new ContentServer.Failure(400, "no tag " + id);
    }

    /** The videos of the goals edu_goals_ids (data file's goals), in pages from 1. */
    private static JsonObject goalVideos(Content content, Call call) {
        Set<String> mediaIds = new LinkedHashSet<>();
        for (String id : Content.ids(call.param("edu_goals_ids"))) {
            for (JsonElement element : content.array("goals")) {
                JsonObject goal = element.getAsJsonObject();
                if (goal.get("id").getAsString().equals(id)) {
                    goal.getAsJsonArray("media").forEach(mediaId -> mediaIds.add(mediaId.getAsString()));
                }
            }
        }
        List<JsonObject> videos = new ArrayList<>();
        for (String mediaId : mediaIds) {
            videos.add(content.media(mediaId));
        }
        JsonObject block = new JsonObject();
        block.add("items", items(videos, call.intParam("pageno", 1), call.intParam("pagesize", 30),
                call.intParam("landscape", 0) == 1));
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        JsonObject answer = new JsonObject();
        answer.add("blocks", blocks);
        return answer;
    }

    /**
     * One page (from 1) of media as list items with their statistics type; landscape ones carry their
     * picture as the landscape poster too.
     */
    private static JsonArray items(List<JsonObject> media, int pageNo, int pageSize, boolean landscape) {
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < media.size() && i < pageNo * pageSize; i++) {
            JsonObject item = StartEndpoints.item(media.get(i));
            JsonObject stat = new JsonObject();
            stat.addProperty("tp", "album");
            item.add("stat", stat);
            if (landscape) {
                JsonObject images = item.getAsJsonObject("images");
                images.add("landscape_poster", images.get("poster"));
            }
            items.add(item);
        }
        return items;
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
