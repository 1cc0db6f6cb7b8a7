// Stand-in for the OneTrack analytics SDK's Configuration (com.xiaomi.onetrack): the settings an instance is created with.
package com.xiaomi.onetrack;

public class Configuration {
    final String appId;
    final String channel;
    final OneTrack.Mode mode;
    final boolean useCustomPrivacyPolicy;

    private Configuration(Builder builder) {
        appId = builder.appId;
        channel = builder.channel;
        mode = builder.mode;
        useCustomPrivacyPolicy = builder.useCustomPrivacyPolicy;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "Configuration{appId=" + appId + ", channel=" + channel + ", mode=" + mode + "}";
    }

    public static class Builder {
        private String appId;
        private String channel;
        private OneTrack.Mode mode = OneTrack.Mode.APP;
        private boolean useCustomPrivacyPolicy;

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

        /** The stand-in catches and sends nothing, so these settings change nothing. */
        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            return this;
        }

        public Builder setInternational(boolean international) {
            return this;
        }

        public Builder setAdEventAppId(String adEventAppId) {
            return this;
        }

        /** With a custom privacy policy, events are only recorded once it is accepted. */
        public Builder setUseCustomPrivacyPolicy(boolean use) {
            this.useCustomPrivacyPolicy = use;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
