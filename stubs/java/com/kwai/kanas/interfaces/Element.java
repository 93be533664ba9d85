/*
 * Stand-in for the maker's analytics library (Kanas): the config is kept and each event is
 * written to the log (tag "Kanas"); nothing is sent anywhere.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;

/** An element shown to the user. */
public final class Element {
    private final String action;
    private final String details;
    private final boolean realtime;
    private final Bundle params;

    private Element(Builder builder) {
        action = builder.action;
        details = builder.details;
        realtime = builder.realtime;
        params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "action=" + action + ", " + "details=" + details + ", " + "realtime=" + realtime + ", " + "params=" + params;
    }

    public static final class Builder {
        private String action;
        private String details;
        private boolean realtime;
        private Bundle params;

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

        public Element build() {
            return new Element(this);
        }
    }
}
