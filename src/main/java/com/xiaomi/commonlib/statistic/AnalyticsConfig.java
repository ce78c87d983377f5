/*
 * Carries the analytics client settings plus the stat queue settings it inherits from StatConfig.
 * Builder collects values through chained setters, and build() passes the Builder to the private
 * constructor, which hands it to StatConfig via super(builder) and then copies the Builder's own
 * fields. The queue getters read inherited fields (uploader, watchDog, batchSize, maxCacheSize)
 * that the Builder writes through ConfigBuilder, while the other getters read this class's own
 * fields. The class has no setters, so every value must be set on the Builder before build().
 */
package com.xiaomi.commonlib.statistic;

import com.lanmera.statistic.StatConfig;
import com.lanmera.statistic.StatUploader;

import okhttp3.OkHttpClient;

/**
 * Settings for the analytics client, created through Builder. Most fields are final and a built
 * instance offers only getters. It is the stat queue's config too (uploader, backup uploader as
 * the watch dog, batch size, max cache).
 */
public class AnalyticsConfig extends StatConfig {

    private final boolean logEnabled;
    private final boolean testMode;
    private final int logLevel;
    /**
     * Only values above 1 turn retry on in isRetryEnabled; AnalyticsSdk.applyConfig copies it into
     * the stat queue config.
     */
    private final int maxRetry;

    /**
     * Unlike most fields, these three and platform are not final, but no method here reassigns
     * them after construction.
     */
    private String appKey;
    private String deviceId;
    private String userId;

    /**
     * May be null; AnalyticsSdk.applyConfig then builds its StatisticUploader without a client.
     */
    private final OkHttpClient httpClient;

    private String platform;
    private final String channel;
    /**
     * Copied by AnalyticsSdk.applyConfig into the config it gives the stat manager.
     */
    private final String serverName;
    private final String appVersion;
    /**
     * Passed to StatisticUploader as its id; the request's app_id field comes from appKey instead.
     */
    private final String appId;
    private final boolean debug;
    /**
     * AnalyticsSdk.buildRequest sends this value under the app_ver key.
     */
    private final String serverId;
    private final boolean autoTrack;

    /**
     * Private, so instances only come from Builder.build(); own fields are copied, so later
     * Builder changes don't reach an already built config, though the http client is shared by
     * reference.
     */
    private AnalyticsConfig(Builder builder) {
        super(builder);
        this.logEnabled = builder.logEnabled;
        this.testMode = builder.testMode;
        this.logLevel = builder.logLevel;
        this.maxRetry = builder.maxRetry;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.deviceId = builder.deviceId;
        this.platform = builder.platform;
        this.userId = builder.userId;
        this.debug = builder.debug;
        this.channel = builder.channel;
        this.appVersion = builder.appVersion;
        this.autoTrack = builder.autoTrack;
        this.httpClient = builder.httpClient;
        this.serverName = builder.serverName;
        this.serverId = builder.serverId;
    }

    /**
     * Defaults: log level 2, maxRetry 1 (isRetryEnabled is then false), the queue's batch size 1
     * and max cache 1000, auto tracking on, platform "android", and a placeholder app key.
     */
    public static class Builder extends StatConfig.ConfigBuilder {
        private static final String DEFAULT_APP_KEY = "YOUR_APP_ID";
        private static final String DEFAULT_PLATFORM = "android";

        private boolean logEnabled;
        private boolean testMode;
        private int logLevel = 2;
        private int maxRetry = 1;

        private OkHttpClient httpClient;

        private String appKey = DEFAULT_APP_KEY;
        private String deviceId;
        private String userId;
        private boolean debug;
        private boolean autoTrack = true;
        private String platform = DEFAULT_PLATFORM;
        private String channel;
        private String serverName;
        private String serverId;
        private String appVersion;
        private String appId;


        @Override
        public AnalyticsConfig build() {
            // Each call makes a new config from the Builder's current values, so one Builder can
            // produce several.
            return new AnalyticsConfig(this);
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        @Override
        public Builder setBatchSize(int batchSize) {
            // Writes ConfigBuilder's inherited batchSize field directly and returns this Builder
            // so the chain keeps this type.
            this.batchSize = batchSize;
            return this;
        }

        public Builder setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder setPrimaryUploader(StatUploader uploaderListener) {
            // Stored in ConfigBuilder's inherited uploader field, which getPrimaryUploader reads
            // on the built config.
            this.uploader = uploaderListener;
            return this;
        }

        public Builder setBackupUploader(StatUploader uploaderListener) {
            // Stored in ConfigBuilder's inherited watchDog field; getBackupUploader reads watchDog
            // on the built config.
            this.watchDog = uploaderListener;
            return this;
        }

        public Builder setMaxCache(int cacheSize) {
            // Delegates to the inherited setMaxCacheSize instead of writing the field, then
            // returns this Builder so the chain keeps this type.
            setMaxCacheSize(cacheSize);
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAutoTrack(boolean autoTrack) {
            this.autoTrack = autoTrack;
            return this;
        }

        public Builder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public StatUploader getPrimaryUploader() {
        // This getter and the next three read fields inherited from StatConfig rather than fields
        // of this class.
        return uploader;
    }

    public StatUploader getBackupUploader() {
        return watchDog;
    }

    public int getMaxCache() {
        return maxCacheSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    @Override
    public boolean isRetryEnabled() {
        // Example: maxRetry 3 gives true; the default 1, 0 or a negative value gives false.
        return maxRetry > 1;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getServerName() {
        return serverName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAutoTrack() {
        return autoTrack;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Non-static inner class holding mode codes 0, 1 and 2; the config itself records test and
     * debug as two separate booleans.
     */
    public class ConfigType {
        public static final int MODE_NORMAL = 0;
        public static final int MODE_DEBUG = 1;
        public static final int MODE_TEST = 2;
    }
}
