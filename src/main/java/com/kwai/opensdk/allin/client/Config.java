package com.kwai.opensdk.allin.client;

import java.util.Map;

/**
 * What the game tells the analytics about its user: set an agent to have it asked.
 */
public class Config {
    private static KanasAgent kanasAgent;

    public interface KanasAgent {

        String token();

        String sid();

        Position position();

        Map<String, String> abTestConfig();
    }

    /** Where the user is; isChange() says whether it moved since it was last read. */
    public static class Position {
        public String mAddress;
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mCounty;
        public String mStreet;
        public double mLatitude;
        public double mLongitude;
        private boolean changed = true;

        public boolean isChange() {
            boolean change = changed;
            changed = false;
            return change;
        }
    }

    public static void setKanasAgent(KanasAgent agent) {
        kanasAgent = agent;
    }

    public static KanasAgent getKanasAgent() {
        return kanasAgent;
    }
}
