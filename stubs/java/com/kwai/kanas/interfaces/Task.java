/*
 * Stand-in for the maker's analytics library (Kanas): the config is kept and each event is
 * written to the log (tag "Kanas"); nothing is sent anywhere.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;

/** A task the user or the app did. */
public final class Task {
    private final String action;
    private final String details;
    private final boolean realtime;
    private final Bundle params;
    private final int operationType;
    private final String sessionId;
    private final int status;
    private final int type;

    private Task(Builder builder) {
        action = builder.action;
        details = builder.details;
        realtime = builder.realtime;
        params = builder.params;
        operationType = builder.operationType;
        sessionId = builder.sessionId;
        status = builder.status;
        type = builder.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "action=" + action + ", " + "details=" + details + ", " + "realtime=" + realtime + ", " + "params=" + params + ", " + "operationType=" + operationType + ", " + "sessionId=" + sessionId + ", " + "status=" + status + ", " + "type=" + type;
    }

    public static final class Builder {
        private String action;
        private String details;
        private boolean realtime;
        private Bundle params;
        private int operationType;
        private String sessionId;
        private int status;
        private int type;

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder realtime(boolean realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public Builder operationType(int operationType) {
            this.operationType = operationType;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Task build() {
            return new Task(this);
        }
    }
}
