/*
 * Builds the start options. The Builder's setters fill the tracking fields it inherits from
 * BugtagsOption.Builder, plus two fields of its own, and build passes them to StartOption, which
 * also carries the default log capacities. A network URL filter, when one is given, is added to
 * the extra-options map.
 */
package com.bugtags.library;

import com.bugtags.library.core.BugtagsOption;

import io.bugtags.platform.RemoteConfigListener;

/**
 * The options an app starts the SDK with, made by its Builder.
 */
public class BugtagsOptions extends StartOption {
    private BugtagsOptions(Builder builder) {
        super(builder, builder.startAsync);
        // With no filter set, the key is left out of the map entirely.
        if (builder.networkUrlFilter != null) {
            getExtraOptions().put("BTGNetworkURLFilterKey", builder.networkUrlFilter);
        }
    }

    /**
     * Each setter returns the builder so calls can be chained; every field other than startAsync
     * and networkUrlFilter is inherited.
     */
    public static class Builder extends BugtagsOption.Builder {
        private boolean startAsync;
        private String networkUrlFilter;

        public Builder trackingConsoleLog(boolean flag) {
            trackingConsoleLog = flag;
            return this;
        }

        public Builder trackingCrashLog(boolean flag) {
            trackingCrashes = flag;
            return this;
        }

        public Builder trackingUserSteps(boolean flag) {
            trackingUserSteps = flag;
            return this;
        }

        public Builder trackingLocation(boolean flag) {
            trackingUserLocation = flag;
            return this;
        }

        public Builder crashWithScreenshot(boolean flag) {
            crashWithScreenshot = flag;
            return this;
        }

        public Builder trackingAnrs(boolean flag) {
            trackingAnrs = flag;
            return this;
        }

        public Builder trackingNetwork(boolean flag) {
            trackingNetwork = flag;
            return this;
        }

        public Builder trackingSystemEvents(boolean flag) {
            trackingSystemEvents = flag;
            return this;
        }

        public Builder versionName(String name) {
            version = name;
            return this;
        }

        /**
         * The version code is stored in the inherited build field.
         */
        public Builder versionCode(int code) {
            build = code;
            return this;
        }

        /**
         * A regular expression for the request URLs whose traffic is tracked.
         */
        public Builder networkUrlFilter(String regex) {
            networkUrlFilter = regex;
            return this;
        }

        /**
         * Issues go out only over Wi-Fi.
         */
        public Builder uploadDataOnlyViaWifi(boolean flag) {
            sendAppLog = flag;
            return this;
        }

        public Builder remoteConfigListener(RemoteConfigListener listener) {
            // The listener is kept as the inherited configProvider.
            configProvider = listener;
            return this;
        }

        public Builder startAsync(boolean flag) {
            startAsync = flag;
            return this;
        }

        public BugtagsOptions build() {
            // Each call makes a new options object with its own extra-options map, so one builder
            // can build several.
            return new BugtagsOptions(this);
        }
    }
}
