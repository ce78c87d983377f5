package contentserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The portal's web pages (host of the "portal" service) that the app opens in its H5 page: the
 * agreements, the growth report, feedback, the privacy checklist, the third-party data list (texts
 * in the data file's "portal") and the share page of a medium. Each page reports itself ready and
 * sets its title through the app's "Alduin" bridge, hands the back key back to the app, and a page
 * with a route opens it in the app (startPage).
 */
final class PortalEndpoints {
    static final String PORTAL = "portal";

    private PortalEndpoints() {
    }

    static void register(ContentServer server) {
        for (Map.Entry<String, com.google.gson.JsonElement> entry : server.content().object(PORTAL).entrySet()) {
            JsonObject page = entry.getValue().getAsJsonObject();
            server.on(PORTAL, entry.getKey(), call -> page(page.get("title").getAsString(), page.get("text").getAsString(),
                    page.has("route") ? page.get("route").getAsString() : null, page.has("routeText") ? page.get("routeText").getAsString() : null));
        }
        server.on(PORTAL, "/shareVideo", call -> sharePage(server.content(), call));
    }

    /** The shared medium (mediaid) by its title and description. */
    private static ContentServer.Page sharePage(Content content, Call call) {
        String mediaId = call.param("mediaid");
        JsonObject media = mediaId == null ? null : content.media(mediaId);
        if (media == null) {
            throw new ContentServer.Failure(404, "no media " + mediaId);
        }
        return page(media.get("title").getAsString(), media.get("desc").getAsString(), null, null);
    }

    private static String alduin(String module, String method, String param) {
        return "Alduin.invokeMethod('{\"module\":\"" + module + "\",\"method\":\"" + method + "\",\"param\":{" + param + "}}')";
    }

    private static ContentServer.Page page(String title, String text, String route, String routeText) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(title).append("</title>")
                .append("<script>function callbackH5(message) { if (JSON.parse(message).method == 'onBackPress') ")
                .append(alduin("common", "onDispatchBackPress", "")).append("; }</script></head><body>")
                .append("<h1>").append(title).append("</h1><p>").append(text).append("</p>");
        if (route != null) {
            html.append("<script>function openRoute() { ").append(alduin("common", "startPage", "\"action\":\"" + route + "\""))
                    .append("; }</script><button id=\"open\" onclick=\"openRoute()\">").append(routeText).append("</button>");
        }
        return new ContentServer.Page(html.append("<script>").append(alduin("base", "notifyH5Ready", "")).append(";")
                .append(alduin("common", "setPageTitle", "\"title\":\"" + title + "\"")).append(";</script></body></html>").toString());
    }
}
