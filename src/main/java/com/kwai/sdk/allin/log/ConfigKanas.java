/*
 * Supplies the Kanas logging agent: one static KanasAgent that answers from the agent held by
 * Config, falling back to empty strings, null or an empty map. The user id comes from
 * AllInSDKClient instead and is mirrored into stored preferences. getLocation keeps one cached
 * Location, rebuilt only when it is absent or the position reports a change. KanasHelper obtains
 * the agent through the package-private getAgent.
 */
package com.kwai.sdk.allin.log;

import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.location.Location;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfigKanas{
    private static final String GAME_USER_ID = "GAME_USER_ID";
    private static final String ALLIN_GAME_ID = "ALLIN_GAME_ID";

    private static KanasAgent defaultAgent = new KanasAgent() {
        // Last game id seen; each userId call compares against it, so preferences are written only
        // when the id changes.
        private String userId;

        public String token() {
            // Falls back to "" when no agent is configured or its token is not a valid string.
            return Config.getKanasAgent() != null &&
                    NoneUtil.isValidString(Config.getKanasAgent().token()) ?
                    Config.getKanasAgent().token() : "";
        }

        @Override
        public String userId() {
            // Covers three cases. A valid current game id is returned and, if it differs from the
            // cache, cached and persisted. With no game id and an empty cache, the persisted value
            // is returned. With no game id but a cached one, the cache and the persisted value are
            // both cleared and "" is returned.
            if (NoneUtil.isValidString(AllInSDKClient.getGameId())) {
                if (!AllInSDKClient.getGameId().equals(userId))
                {
                    userId = AllInSDKClient.getGameId();
                    DataUtil.saveSPValue(ALLIN_GAME_ID, userId);
                }
                return AllInSDKClient.getGameId();
            } else if (!NoneUtil.isValidString(userId)) {
                return DataUtil.getSPValue(ALLIN_GAME_ID);
            } else {
                userId = null;
                DataUtil.saveSPValue(ALLIN_GAME_ID, "");
                return "";
            }

        }

        public String sid() {
            return Config.getKanasAgent() != null &&
                    NoneUtil.isValidString(Config.getKanasAgent().sid()) ?
                    Config.getKanasAgent().sid() : "";
        }

        @Override
        public Location location() {
            return Config.getKanasAgent() != null &&
                    Config.getKanasAgent().position() != null ?
                    getLocation(Config.getKanasAgent().position()) : null;
        }

        @Override
        public Map<String, String> abTestConfig() {
            // A new empty map replaces a missing agent or missing config, so this method never
            // returns null.
            return Config.getKanasAgent() != null &&
                    Config.getKanasAgent().abTestConfig() != null ?
                    Config.getKanasAgent().abTestConfig() : new HashMap<String, String>();
        }

    };

    private static Location cachedLocation = null;

    private static Location getLocation(Config.Position position) {
        // Rebuilds only when nothing is cached or the position reports a change. Otherwise the
        // earlier Location object is returned, even if a different position is passed.
        if (cachedLocation == null || position.isChange()) {
            cachedLocation = new Location();
            cachedLocation.mAddress = position.mAddress;
            cachedLocation.mCountry = position.mCountry;
            cachedLocation.mProvince = position.mProvince;
            cachedLocation.mCity = position.mCity;
            cachedLocation.mCounty = position.mCounty;
            cachedLocation.mStreet = position.mStreet;
            cachedLocation.mLatitude = position.mLatitude;
            cachedLocation.mLongitude = position.mLongitude;
        }

        return cachedLocation;
    }

    static KanasAgent getAgent() {
        return defaultAgent;
    }
}
