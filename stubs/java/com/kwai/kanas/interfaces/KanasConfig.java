/*
 * Stand-in for the maker's analytics library (Kanas): the config is kept and each event is
 * written to the log (tag "Kanas"); nothing is sent anywhere.
 */
package com.kwai.kanas.interfaces;

import android.app.Application;

import java.util.List;

/** How Kanas runs for the app. */
public final class KanasConfig {
    private final Builder builder;

    private KanasConfig(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(Application application) {
        return new Builder();
    }

    public KanasAgent agent() {
        return builder.agent;
    }

    @Override
    public String toString() {
        return "productName=" + builder.productName + ", hosts=" + builder.hosts + ", clientId=" + builder.clientId
                + ", platform=" + builder.platform + ", channel=" + builder.channel + ", debugMode=" + builder.debugMode
                + ", logReportIntervalMs=" + builder.logReportIntervalMs + ", encryptLog=" + builder.encryptLog
                + ", apiSuccessSampleRatio=" + builder.apiSuccessSampleRatio + ", autoLaunchEvent="
                + builder.autoLaunchEvent + ", showPageInfoView=" + builder.showPageInfoView + ", userId="
                + (builder.agent == null ? null : builder.agent.userId()) + ", globalId=" + (builder.globalId == null ? null : builder.globalId.get());
    }

    public static final class Builder {
        private String productName;
        private List<String> hosts;
        private String clientId;
        private int platform;
        private String channel;
        private boolean debugMode;
        private long logReportIntervalMs;
        private boolean encryptLog;
        private float apiSuccessSampleRatio;
        private boolean autoLaunchEvent;
        private boolean showPageInfoView;
        private KanasAgent agent;
        private Supplier<String> globalId;

        public Builder productName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder hosts(List<String> hosts) {
            this.hosts = hosts;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder platform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder logReportIntervalMs(long logReportIntervalMs) {
            this.logReportIntervalMs = logReportIntervalMs;
            return this;
        }

        public Builder encryptLog(boolean encryptLog) {
            this.encryptLog = encryptLog;
            return this;
        }

        public Builder apiSuccessSampleRatio(float apiSuccessSampleRatio) {
            this.apiSuccessSampleRatio = apiSuccessSampleRatio;
            return this;
        }

        public Builder autoLaunchEvent(boolean autoLaunchEvent) {
            this.autoLaunchEvent = autoLaunchEvent;
            return this;
        }

        public Builder showPageInfoView(boolean showPageInfoView) {
            this.showPageInfoView = showPageInfoView;
            return this;
        }

        public Builder agent(KanasAgent agent) {
            this.agent = agent;
            return this;
        }

        public Builder globalId(Supplier<String> globalId) {
            this.globalId = globalId;
            return this;
        }

        public KanasConfig build() {
            return new KanasConfig(this);
        }
    }
}
