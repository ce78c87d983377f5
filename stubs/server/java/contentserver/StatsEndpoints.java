package contentserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The statistics collector (hosts of the "stats" service): it takes the app's upload, a form with
 * data = Base64 of the JSON events and from = android, keeps the decoded upload
 * (Content.statUploads) and answers how many events it received.
 */
final class StatsEndpoints {
    static final String STATS = "stats";

    private StatsEndpoints() {
    }

    static void register(ContentServer server) {
        server.on(STATS, "/api/track/data", call -> upload(server.content(), call));
    }

    private static JsonObject upload(Content content, Call call) {
        Map<String, String> form = new HashMap<>();
        for (String pair : call.body().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!"POST".equals(call.method) || !"android".equals(form.get("from")) || form.get("data") == null) {
            throw new ContentServer.Failure(400, "expects a POST form with data and from=android");
        }
        JsonObject upload;
        try {
            upload = JsonParser.parseString(new String(Base64.getDecoder().decode(form.get("data")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ContentServer.Failure(400, "data is not Base64 of a JSON object");
        }
        content.statUploads.add(upload);
        JsonObject answer = new JsonObject();
        answer.addProperty("received", upload.has("request") && upload.getAsJsonObject("request").has("events")
                ? upload.getAsJsonObject("request").getAsJsonArray("events").size() : 1);
        return answer;
    }
}
