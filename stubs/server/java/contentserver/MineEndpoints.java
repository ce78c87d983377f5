/*
 * Keeps the signed-in user's watch history, bookmarks and playlist newest first, and answers them
 * filtered by the kind a mediaType maps to (3 radio, 4 ai, anything else video). Each add first
 * removes the older record of the same medium, or for the playlist the same episode, then inserts
 * the new one at index 0; an unknown media id fails with 404. The playlist answer counts pages
 * from 0 by passing pageNum + 1 to Content.page, and an empty playlist is answered with the data
 * file's offered media under the id "0". Activity tasks are judged per week, starting Monday 0:00.
 * A claim needs status 1; it records the week, adds the task's award days to cardDays, and extends
 * vipDueTime from whichever is later, now or its current value.
 */
package contentserver;

import static contentserver.ContentServer.BUSINESS;
import static contentserver.ContentServer.CMS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.List;

/**
 * The endpoints of the "my" page: watch history, bookmarks (favourites), the playlist, the
 * recommendations beside them (cms), and the free-card activity. Records are the signed-in
 * user's; a list asked for with a mediaType holds the media of its kind (3 audio, 4 AI class,
 * any other video).
 */
final class MineEndpoints {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The playlist answered when the user's own is empty: media offered for adding. */
    private static final String OFFERED_PLAYLIST = "0";

    private MineEndpoints() {
    }

    static void register(ContentServer server) {
        Content content = server.content();
        server.on(BUSINESS, "/api/user/viewhistory/add", call -> addHistory(content, call));
        server.on(BUSINESS, "/api/user/viewhistory/v2/get", call -> records(content, call, call.requireUser().history));
        server.on(BUSINESS, "/api/user/viewhistory/v3/get", call -> records(content, call, call.requireUser().history));
        server.on(BUSINESS, "/api/user/bookmark/add", call -> addBookmark(content, call));
        server.on(BUSINESS, "/api/user/bookmark/delete", call -> deleteBookmark(call));
        server.on(BUSINESS, "/api/user/bookmark/get", call -> records(content, call, call.requireUser().bookmarks));
        server.on(BUSINESS, "/api/user/playlist/add", call -> addToPlaylist(content, call));
        server.on(BUSINESS, "/api/user/playlist/delete", call -> deleteFromPlaylist(call));
        server.on(BUSINESS, "/api/user/playlist/get", call -> playlist(content, call));
        server.on(CMS, "/tv/lean/fl/forcode", call -> StartEndpoints.feed(content, call));
        server.on(BUSINESS, "/api/activity/baseInfo/query", call -> activity(content, call));
        server.on(BUSINESS, "/api/activity/login", call -> activityLogin(call));
        server.on(BUSINESS, "/api/activity/userBuy/change", call -> claimTask(content, call));
    }

    /** The kind of media ("video", "radio", "ai") a mediaType of the app's lists stands for. */
    private static String kindOf(int mediaType) {
        return mediaType == 3 ? "radio" : mediaType == 4 ? "ai" : "video";
    }

    private static JsonObject knownMedia(Content content, String mediaId) {
        JsonObject media = mediaId == null ? null : content.media(mediaId);
        if (media == null) {
            throw new ContentServer.Failure(404, "no media " + mediaId);
        }
        return media;
    }

    /** Removes the records of a medium (and of an episode of it, when ci is given). */
    private static void remove(List<JsonObject> records, String mediaId, String ci) {
        records.removeIf(record -> record.get("mediaId").getAsString().equals(mediaId)
                && (ci == null || !record.has("ci") || record.get("ci").getAsString().equals(ci)));
    }

    /** A played medium: its record replaces the older one and goes first. */
    private static Object addHistory(Content content, Call call) {
        Content.User user = call.requireUser();
        String mediaId = knownMedia(content, call.param("mediaId")).get("mediaId").getAsString();
        JsonObject record = new JsonObject();
        record.addProperty("mediaId", mediaId);
        record.addProperty("percent", number(call.param("percent")));
        record.addProperty("moviePercent", number(call.param("moviePercent")));
        record.addProperty("episodeNum", call.param("episodeNum"));
        record.addProperty("seconds", (long) number(call.param("seconds")));
        record.addProperty("timeStamp", System.currentTimeMillis());
        remove(user.history, mediaId, null);
        user.history.add(0, record);
        return null;
    }

    private static Object addBookmark(Content content, Call call) {
        Content.User user = call.requireUser();
        String mediaId = knownMedia(content, call.param("mediaId")).get("mediaId").getAsString();
        JsonObject record = new JsonObject();
        record.addProperty("mediaId", mediaId);
        record.addProperty("timeStamp", System.currentTimeMillis());
        remove(user.bookmarks, mediaId, null);
        user.bookmarks.add(0, record);
        return null;
    }

    private static Object deleteBookmark(Call call) {
        remove(call.requireUser().bookmarks, call.param("mediaId"), null);
        return null;
    }

    /** History or bookmarks of the kind asked for, as the app's watched entries (ViewedVideoBeans). */
    private static JsonObject records(Content content, Call call, List<JsonObject> records) {
        int mediaType = call.intParam("mediaType", 0);
        JsonArray entries = new JsonArray();
        for (JsonObject record : records) {
            JsonObject media = content.media(record.get("mediaId").getAsString());
            if (media == null || !media.get("kind").getAsString().equals(kindOf(mediaType))) {
                continue;
            }
            JsonObject entry = StartEndpoints.viewed(media, mediaType);
            entry.addProperty("xpostUrl", media.get("poster").getAsString());
            entry.addProperty("chapterCount", media.getAsJsonArray("episodes").size());
            for (String key : record.keySet()) {
                if (!key.equals("mediaId")) {
                    entry.add(key, record.get(key));
                }
            }
            entries.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("content", entries);
        return answer;
    }

    /** Adds the episodes of the body's list (AddPlayListBean: mediaId, cid) to the front. */
    private static Object addToPlaylist(Content content, Call call) {
        Content.User user = call.requireUser();
        for (JsonElement element : items(call)) {
            JsonObject item = element.getAsJsonObject();
            JsonObject media = knownMedia(content, item.get("mediaId").getAsString());
            String mediaId = media.get("mediaId").getAsString();
            String ci = item.has("cid") && !item.get("cid").isJsonNull() ? item.get("cid").getAsString()
                    : media.getAsJsonArray("episodes").get(0).getAsJsonObject().get("ci").getAsString();
            JsonObject record = new JsonObject();
            record.addProperty("mediaId", mediaId);
            record.addProperty("ci", ci);
            record.addProperty("timeStamp", System.currentTimeMillis());
            remove(user.playlist, mediaId, ci);
            user.playlist.add(0, record);
        }
        return null;
    }

    private static Object deleteFromPlaylist(Call call) {
        Content.User user = call.requireUser();
        for (JsonElement element : items(call)) {
            JsonObject item = element.getAsJsonObject();
            String ci = item.has("cid") && !item.get("cid").isJsonNull() ? item.get("cid").getAsString() : null;
            remove(user.playlist, item.get("mediaId").getAsString(), ci);
        }
        return null;
    }

    private static JsonArray items(Call call) {
        try {
            return JsonParser.parseString(call.body()).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ContentServer.Failure(400, "the body is not a list");
        }
    }

    /**
     * One page (pageNum from 0) of the user's playlist of a kind (VideoBeans); an empty playlist
     * is answered with the media offered for it, as the list "0".
     */
    private static JsonObject playlist(Content content, Call call) {
        Content.User user = call.requireUser();
        int mediaType = call.intParam("mediaType", 0);
        String kind = kindOf(mediaType);
        JsonArray entries = new JsonArray();
        for (JsonObject record : user.playlist) {
            JsonObject media = content.media(record.get("mediaId").getAsString());
            if (media != null && media.get("kind").getAsString().equals(kind)) {
                entries.add(playlistEntry(media, record.get("ci").getAsString(), record.get("timeStamp").getAsLong()));
            }
        }
        JsonObject answer = new JsonObject();
        if (entries.size() == 0) {
            JsonArray offered = content.object("playlistOffer").getAsJsonArray(kind);
            for (JsonElement mediaId : offered == null ? new JsonArray() : offered) {
                JsonObject media = content.media(mediaId.getAsString());
                String ci = media.getAsJsonArray("episodes").get(0).getAsJsonObject().get("ci").getAsString();
                entries.add(playlistEntry(media, ci, System.currentTimeMillis()));
            }
            answer.addProperty("playlistId", OFFERED_PLAYLIST);
            answer.add("listItemModels", entries);
            return answer;
        }
        answer.addProperty("playlistId", user.userId + "_" + kind);
        answer.add("listItemModels", Content.page(entries, call.intParam("pageNum", 0) + 1, call.intParam("pageSize", 50)));
        return answer;
    }

    /** An episode as the app's playlist item (PlayListBean), with the audio chapter for albums. */
    private static JsonObject playlistEntry(JsonObject media, String ci, long time) {
        JsonObject episode = null;
        for (JsonElement element : media.getAsJsonArray("episodes")) {
            if (element.getAsJsonObject().get("ci").getAsString().equals(ci)) {
                episode = element.getAsJsonObject();
            }
        }
        if (episode == null) {
            episode = media.getAsJsonArray("episodes").get(0).getAsJsonObject();
        }
        String mediaId = media.get("mediaId").getAsString();
        int payType = media.get("payType").getAsInt();
        String poster = media.get("poster").getAsString();
        JsonObject entry = new JsonObject();
        entry.addProperty("mi", mediaId);
        entry.addProperty("ci", episode.get("ci").getAsString());
        entry.addProperty("ct", time);
        entry.addProperty("ut", time);
        JsonObject mediaInfo = new JsonObject();
        mediaInfo.addProperty("title", media.get("title").getAsString());
        mediaInfo.addProperty("poster", poster);
        mediaInfo.addProperty("xposter", poster);
        mediaInfo.addProperty("chapterCount", media.getAsJsonArray("episodes").size());
        mediaInfo.addProperty("setCount", media.getAsJsonArray("episodes").size());
        mediaInfo.addProperty("isFree", payType == 0);
        mediaInfo.addProperty("hasCopyRight", true);
        entry.add("mediaInfo", mediaInfo);
        JsonObject ciInfo = new JsonObject();
        ciInfo.addProperty("videoName", episode.get("title").getAsString());
        ciInfo.addProperty("movieId", Long.parseLong(mediaId));
        ciInfo.addProperty("ci", episode.get("ci").getAsString());
        ciInfo.addProperty("mediaName", media.get("title").getAsString());
        JsonObject posterUrl = new JsonObject();
        posterUrl.addProperty("url", poster);
        ciInfo.add("posterUrl", posterUrl);
        ciInfo.addProperty("payType", payType);
        ciInfo.addProperty("fee", payType);
        entry.add("mediaCiInfo", ciInfo);
        if ("radio".equals(media.get("kind").getAsString())) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("ci", episode.get("ci").getAsInt());
            chapter.addProperty("sequence", episode.get("ci").getAsInt());
            chapter.addProperty("chapterName", episode.get("title").getAsString());
            chapter.addProperty("duration", episode.get("duration").getAsLong());
            chapter.addProperty("payType", payType);
            chapter.addProperty("mediaId", Long.parseLong(mediaId));
            entry.add("radioCiInfo", chapter);
        }
        return entry;
    }

    /** The start (Monday 0:00) of the week of a time. */
    private static long weekStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A task's state this week: 2 claimed, 1 done and not claimed, 0 not done. The sign-in task
     * (type 1) is done once the app reported a sign-in this week; the watch task (type 2) once the
     * media watched this week add up to its seconds.
     */
    private static int taskStatus(JsonObject task, Content.User user, long week) {
        if (user == null) {
            return 0;
        }
        Long claimed = user.claimedTasks.get(task.get("taskId").getAsString());
        if (claimed != null && claimed == week) {
            return 2;
        }
        if (task.get("taskType").getAsInt() == 1) {
            return user.activityLoginWeek == week ? 1 : 0;
        }
        long watched = 0;
        for (JsonObject record : user.history) {
            if (record.get("timeStamp").getAsLong() >= week) {
                watched += record.get("seconds").getAsLong();
            }
        }
        return watched >= task.get("watchSeconds").getAsLong() ? 1 : 0;
    }

    /** The activity with this week's tasks in the state of the user (ActiveBean). */
    private static JsonObject activity(Content content, Call call) {
        Content.User user = call.user();
        JsonObject data = content.object("activity");
        long week = weekStart(System.currentTimeMillis());
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"activityId", "activityName", "commonSummary", "unLoginSummary", "activityRule"}) {
            answer.add(key, data.get(key));
        }
        answer.addProperty("startTime", week);
        answer.addProperty("endTime", week + 7 * DAY - 1);
        int cardDays = user == null ? 0 : user.cardDays;
        answer.addProperty("vipDays", cardDays);
        answer.addProperty("saveFee", cardDays * data.get("dayFee").getAsDouble());
        JsonObject weekInfo = new JsonObject();
        String weekId = data.get("activityId").getAsString() + "_" + week;
        weekInfo.addProperty("startTime", week);
        weekInfo.addProperty("endTime", week + 7 * DAY - 1);
        weekInfo.addProperty("weekActivityId", weekId);
        weekInfo.addProperty("weekActivityTitle", data.get("weekActivityTitle").getAsString());
        weekInfo.addProperty("activityId", data.get("activityId").getAsString());
        int weekDays = 0;
        JsonArray tasks = new JsonArray();
        JsonArray dataTasks = data.getAsJsonArray("tasks");
        for (int i = 0; i < dataTasks.size(); i++) {
            JsonObject task = dataTasks.get(i).getAsJsonObject();
            int status = taskStatus(task, user, week);
            if (status == 2) {
                weekDays += task.get("awardDays").getAsInt();
            }
            JsonObject item = new JsonObject();
            item.addProperty("position", i);
            item.addProperty("taskStatus", status);
            for (String key : new String[]{"taskId", "taskTitle", "taskContent", "taskType", "taskButtonTitle", "intent"}) {
                item.add(key, task.get(key));
            }
            item.addProperty("weekActivityId", weekId);
            tasks.add(item);
        }
        weekInfo.addProperty("weekDrawDays", weekDays);
        weekInfo.add("taskDetailVos", tasks);
        answer.add("weekBaseInfoVo", weekInfo);
        return answer;
    }

    private static Object activityLogin(Call call) {
        call.requireUser().activityLoginWeek = weekStart(System.currentTimeMillis());
        return null;
    }

    /**
     * Claims a done task: its days of free card (the member's time, "hasVip") are added. Without
     * a task id it is the app's activity report: nothing is claimed (ActiveAwardBean either way).
     */
    private static JsonObject claimTask(Content content, Call call) {
        Content.User user = call.requireUser();
        String taskId = call.param("taskId");
        long now = System.currentTimeMillis();
        int receivedDays = 0;
        boolean first = false;
        if (taskId != null && !taskId.isEmpty()) {
            JsonObject task = null;
            for (JsonElement element : content.object("activity").getAsJsonArray("tasks")) {
                if (element.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
                    task = element.getAsJsonObject();
                }
            }
            if (task == null) {
                throw new ContentServer.Failure(404, "no task " + taskId);
            }
            long week = weekStart(now);
            if (taskStatus(task, user, week) != 1) {
                throw new ContentServer.Failure(400, "task " + taskId + " is not done or already claimed");
            }
            receivedDays = task.get("awardDays").getAsInt();
            first = user.cardDays == 0;
            user.claimedTasks.put(taskId, week);
            user.cardDays += receivedDays;
            user.vipDueTime = Math.max(now, user.vipDueTime) + receivedDays * DAY;
        }
        JsonObject award = new JsonObject();
        award.addProperty("receiveDays", receivedDays);
        award.addProperty("leftDays", user.vipDueTime > now ? (int) ((user.vipDueTime - now + DAY - 1) / DAY) : 0);
        award.addProperty("historyDays", user.cardDays);
        award.addProperty("actDrawForFirst", first);
        if (first) {
            award.add("firstBackgroundUrl", content.object("activity").get("firstBackgroundUrl"));
        }
        return award;
    }

    /** A number of a request ("0.5", "50%", "12"); none is 0. */
    private static double number(String value) {
        try {
            if (value == null || value.isEmpty()) {
                return 0;
            }
            return value.endsWith("%") ? Double.parseDouble(value.substring(0, value.length() - 1)) / 100
                    : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ContentServer.Failure(400, "not a number: " + value);
        }
    }
}
