/*
 * Carries statistic upload settings assembled by the nested Builder. Each Builder setter records
 * one value and returns the builder for chaining, and build passes the builder to the private
 * constructor. That constructor copies every value either into fields declared here or into fields
 * inherited from the library base class. Several setters write fields whose names differ from
 * their own, so a value must be read through the getter for the field its setter writes; for
 * example, setMaxCacheSize feeds getTimeout.
 */
package com.xiaomi.commonlib.stats;

import com.lanmera.statistic.StatUploader;

import okhttp3.OkHttpClient;

/**
 * Config of statistic data.
 *
 */
public class StatConfig extends com.lanmera.statistic.StatConfig {

    /**
     * Upload modes.
     */
    public class Mode {
        public static final int MODE_IMMEDIATE = 0;
        public static final int MODE_BATCH = 1;
        public static final int MODE_DEFERRED = 2;
    }

    /**
     * Whether to enable deferred uploading, default to {@code true}.
     */
    private final boolean sendEnabled;

    private final OkHttpClient requestBody;

    /**
     * Key passed to the statistic uploader.
     */
    private final String appKey;

    /**
     * Application identifier.
     */
    private String appId;

    private String channel;

    /**
     * Android OS.
     */
    private String osName;

    private String deviceId;

    private final boolean testMode;

    private final String appVersion;

    private final String userAgent;

    private final String networkType2;

    private final String extraInfo;

    @Override
    public boolean isBatchEnabled() {
        // Batching counts as enabled only when level, set through setBatchSize, is above one. With
        // the builder default of 1 it is false, and setBatchSize(5) makes it true.
        return level > 1;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        // Returns the inherited type field. It is filled from the builder's mode, which
        // setNetworkType(int) sets and which defaults to MODE_DEFERRED (2).
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getOsName() {
        return osName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getNetworkType() {
        return networkType2;
    }

    public String getChannel() {
        return channel;
    }

    public OkHttpClient getRequestBody() {
        return requestBody;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isDebug() {
        return debug;
    }

    public StatUploader getPrimaryHandler() {
        return primaryHandler;
    }

    public StatUploader getSecondaryHandler() {
        return secondaryHandler;
    }

    public int getLevel() {
        return level;
    }

    public String getAppKey() {
        return appKey;
    }

    private StatConfig(Builder builder) {
        // super(builder) runs first. The assignments below then set the inherited fields enabled,
        // debug, type, level, both handlers, timeout and interval from the builder's values.
        super(builder);
        enabled = builder.enabled;
        debug = builder.debug;
        type = builder.mode;
        level = builder.level;
        primaryHandler = builder.primaryHandler;
        secondaryHandler = builder.secondaryHandler;
        timeout = builder.timeout;
        interval = builder.interval;
        appKey = builder.appKey;
        appId = builder.appId;
        channel = builder.channel;
        osName = builder.osName;
        deviceId = builder.deviceId;
        testMode = builder.testMode;
        appVersion = builder.appVersion;
        userAgent = builder.userAgent;
        sendEnabled = builder.sendEnabled;
        requestBody = builder.requestBody;
        // networkType2 receives the String given to setNetworkType(String); the int overload goes
        // to type instead.
        networkType2 = builder.networkType3;
        extraInfo = builder.extraInfo;
    }


    /**
     * Builder for {@link StatConfig} instances.
     */
    public static class Builder extends ConfigBuilder {

        /**
         * Used as the upload mode when setNetworkType(int) is never called.
         */
        private int mode = Mode.MODE_DEFERRED;

        /**
         * Read through isBatchEnabled, where this default of 1 leaves batching off.
         */
        private int level = 1;

        /**
         * Used as the app id when setAppId is not called.
         */
        private String appId = DEFAULT_APP_ID;

        private String appKey;

        private String osName = DEFAULT_OS;

        private String channel;

        private String deviceId;

        private boolean testMode;

        /**
         * Among the boolean flags only sendEnabled starts true; testMode, debug and enabled start
         * false.
         */
        private boolean sendEnabled = true;

        private String appVersion;

        private String userAgent;

        private String networkType3;

        private OkHttpClient requestBody;

        private String extraInfo;

        /**
         * timeout and interval start at 0 and are filled by setMaxCacheSize and setMaxBatchSize
         * respectively.
         */
        private int timeout;

        private int interval;

        private boolean debug;

        private StatUploader primaryHandler;

        private StatUploader secondaryHandler;

        private boolean enabled;

        private static final String DEFAULT_OS = "android";

        private static final String DEFAULT_APP_ID = "YOUR_APP_ID";

        public Builder() {
        }

        @Override
        public StatConfig build() {
            // Each call creates a new StatConfig from the builder's current values, so one builder
            // can produce several configs.
            return new StatConfig(this);
        }

        public Builder setAppId(String id) {
            appId = id;
            return this;
        }

        public Builder setAppVersion(String version) {
            appVersion = version;
            return this;
        }

        @Override
        public Builder setBackupEvents(boolean flag) {
            // The flag is stored in debug and read back by isDebug.
            debug = flag;
            return this;
        }

        /**
         * Two overloads share this name. This String one fills networkType3 for getNetworkType,
         * while the int one further down fills mode for getMode.
         */
        public Builder setNetworkType(String type) {
            networkType3 = type;
            return this;
        }
        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setTestMode(boolean flag) {
            testMode = flag;
            return this;
        }

        public Builder setSendEnabled(boolean flag) {
            sendEnabled = flag;
            return this;
        }

        @Override
        public Builder setMaxCacheSize(int size) {
            // The size is stored as timeout and returned by getTimeout.
            timeout = size;
            return this;
        }

        @Override
        public Builder setBatchSize(int size) {
            // The size becomes level, which decides isBatchEnabled.
            level = size;
            return this;
        }

        @Override
        public Builder setNetworkType(int type) {
            mode = type;
            return this;
        }

        public Builder setRequestBody(OkHttpClient body) {
            requestBody = body;
            return this;
        }

        public Builder setOsName(String name) {
            osName = name;
            return this;
        }

        @Override
        public Builder setRecordResult(boolean enable) {
            // The flag is stored as enabled and read back by isEnabled.
            enabled = enable;
            return this;
        }

        @Override
        public Builder setMaxBatchSize(int size) {
            // The size is stored as interval and returned by getInterval.
            interval = size;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public Builder setUploader(StatUploader uploader) {
            // Becomes the primary handler returned by getPrimaryHandler.
            primaryHandler = uploader;
            return this;
        }

        public Builder setAppKey(String key) {
            appKey = key;
            return this;
        }

        public Builder setExtraInfo(String value) {
            extraInfo = value;
            return this;
        }

        @Override
        public Builder setWatchDog(StatUploader watchDog) {
            // Becomes the secondary handler returned by getSecondaryHandler.
            secondaryHandler = watchDog;
            return this;
        }
    }

}
