package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the server knows: the data file content.json (hosts, tabs, blocks, media, settings ...)
 * and, in memory, the users with their tokens and per-user state. A user is a member (VIP) only
 * when a test sets it.
 */
public final class Content {
    /** The code of an answer to a request that needs a signed-in user and has none. */
    public static final int NOT_SIGNED_IN = 401;

    /** The state the server keeps for one user. */
    public static final class User {
        public final String userId;
        public final JsonObject info;
        public volatile long vipDueTime;
        public volatile long childVipDueTime;
        /** Blacklisted media ids by media type (0 video, 3 audio), in the order they were added. */
        public final Map<Integer, List<String>> blacklist = new ConcurrentHashMap<>();
        public volatile JsonObject childrenInfo;
        public volatile JsonObject playLimit;
        /**
         * The "my" page's records, newest first: watched media (mediaId, percent, moviePercent,
         * episodeNum, seconds, timeStamp), bookmarks (mediaId, timeStamp) and the playlist
         * (mediaId, ci, timeStamp). Media of every kind in one list each.
         */
        public final List<JsonObject> history = new java.util.concurrent.CopyOnWriteArrayList<>();
        public final List<JsonObject> bookmarks = new java.util.concurrent.CopyOnWriteArrayList<>();
        public final List<JsonObject> playlist = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The free-card activity: the week (its start) the app last reported a sign-in for. */
        public volatile long activityLoginWeek;
        /** The activity's tasks claimed, by task id: the week (its start) each was claimed in. */
        public final Map<String, Long> claimedTasks = new ConcurrentHashMap<>();
        /** The free-card days received from the activity in all. */
        public volatile int cardDays;
        /** The gift of the data file's award has been received. */
        public volatile boolean awardReceived;
        /** Video time watched (ms) by day (yyyy-MM-dd), as the player reports it. */
        private final Map<String, Long> viewTime = new ConcurrentHashMap<>();

        private static String today() {
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date());
        }

        /** The video time watched today, in ms. */
        public long viewTimeToday() {
            return viewTime.getOrDefault(today(), 0L);
        }

        public void addViewTime(long ms) {
            viewTime.merge(today(), ms, Long::sum);
        }

        User(String userId, JsonObject info, JsonObject defaults) {
            this.userId = userId;
            this.info = info;
            this.playLimit = defaults.getAsJsonObject("playLimit").deepCopy();
        }
    }

    final JsonObject data;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final java.util.Set<String> expiredServiceTokens = ConcurrentHashMap.newKeySet();
    /** Privacy consent by device id: the flag and the time the app reported. */
    final Map<String, JsonObject> consents = new ConcurrentHashMap<>();
    /** The statistics uploads received, decoded, in order. */
    public final List<JsonObject> statUploads = new java.util.concurrent.CopyOnWriteArrayList<>();

    private Content(JsonObject data) {
        this.data = data;
    }

    static Content load() throws IOException {
        try (InputStream in = Content.class.getResourceAsStream("/content.json")) {
            if (in == null) {
                throw new IOException("content.json is not on the class path");
            }
            return new Content(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** "business", "cms" or "desktop" for a host of the data file, else null (the file host). */
    String serviceOf(String host) {
        JsonElement service = data.getAsJsonObject("hosts").get(host);
        return service == null ? null : service.getAsString();
    }

    /** A file of the data folder's media directory, or null. */
    byte[] file(String path) throws IOException {
        if (!path.startsWith("/media/") || path.contains("..")) {
            return null;
        }
        try (InputStream in = Content.class.getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    public JsonObject object(String key) {
        return data.getAsJsonObject(key);
    }

    public JsonArray array(String key) {
        return data.getAsJsonArray(key);
    }

    /** A video, audio album or AI class of the data file by id, or null. */
    public JsonObject media(String mediaId) {
        for (String kind : new String[]{"videos", "audios", "aiClasses"}) {
            for (JsonElement element : array(kind)) {
                if (element.getAsJsonObject().get("mediaId").getAsString().equals(mediaId)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user of an account id (the openid the app signs in with); made on first sign-in. */
    public User user(String userId) {
        return users.computeIfAbsent(userId, id -> {
            JsonObject info = new JsonObject();
            info.addProperty("userId", id);
            info.addProperty("nickName", "user" + id);
            info.addProperty("avatar", "");
            info.addProperty("sex", 0);
            return new User(id, info, object("defaults"));
        });
    }

    /** Makes the server answer 60010 (expired) to a sign-in with this service token. */
    public void expireServiceToken(String serviceToken) {
        expiredServiceTokens.add(serviceToken);
    }

    boolean isExpired(String serviceToken) {
        return expiredServiceTokens.contains(serviceToken);
    }

    /** Signs a user in: a new api token for it. */
    String signIn(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user(userId).userId);
        return token;
    }

    void signOut(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    User userOfToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    /** Makes a user a member until the given time (tests only). */
    public void setVip(String userId, long dueTime) {
        user(userId).vipDueTime = dueTime;
    }

    /** Makes a user a children's member until the given time (tests only). */
    public void setChildVip(String userId, long dueTime) {
        user(userId).childVipDueTime = dueTime;
    }

    /** The items of one page (pages count from 1). */
    static JsonArray page(JsonArray all, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    static List<String> ids(String commaSeparated) {
        List<String> ids = new ArrayList<>();
        if (commaSeparated != null) {
            for (String id : commaSeparated.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
