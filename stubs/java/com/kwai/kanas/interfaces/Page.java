/*
 * Stand-in for the maker's analytics library (Kanas): the config is kept and each event is
 * written to the log (tag "Kanas"); nothing is sent anywhere.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;

/** A page the user is on. */
public final class Page {
    private final int actionType;
    private final String name;
    private final int status;
    private final long createDuration;
    private final Bundle params;
    private final String details;

    private Page(Builder builder) {
        actionType = builder.actionType;
        name = builder.name;
        status = builder.status;
        createDuration = builder.createDuration;
        params = builder.params;
        details = builder.details;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "actionType=" + actionType + ", " + "name=" + name + ", " + "status=" + status + ", " + "createDuration=" + createDuration + ", " + "params=" + params + ", " + "details=" + details;
    }

    public static final class Builder {
        private int actionType;
        private String name;
        private int status;
        private long createDuration;
        private Bundle params;
        private String details;

        public Builder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder createDuration(long createDuration) {
            this.createDuration = createDuration;
            return this;
        }

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Page build() {
            return new Page(this);
        }
    }
}
