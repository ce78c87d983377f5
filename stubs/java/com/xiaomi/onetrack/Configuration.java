package com.xiaomi.onetrack;

/**
 * Stand-in of the Xiaomi OneTrack analytics SDK (not served): the settings of one instance.
 */
public class Configuration {
    final String appId;
    final String channel;
    final OneTrack.Mode mode;
    final String region;

    private Configuration(Builder builder) {
        appId = builder.appId;
        channel = builder.channel;
        mode = builder.mode;
        region = builder.region;
    }

    public static class Builder {
        private String appId;
        private String channel;
        private OneTrack.Mode mode;
        private String region;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * Ignores its argument in this stub, as do the three setters below, unlike OneTrack, whose
         * builder applies each flag to the instance.
         */
        public Builder setInternational(boolean international) {
            return this;
        }

        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            return this;
        }

        public Builder setUseCustomPrivacyPolicy(boolean useCustomPrivacyPolicy) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
