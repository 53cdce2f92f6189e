// Stand-in for the ad service's unit settings answer.
package com.zenvitec.buzzad.benefit.core.auth;

import org.json.JSONObject;

public class UnitResponse {

    private final Settings settings;

    UnitResponse(JSONObject settings) {
        this.settings = new Settings(settings);
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {

        private final JSONObject json;

        Settings(JSONObject json) {
            this.json = json == null ? new JSONObject() : json;
        }

        /** The ratio of the key, or defaultValue when the unit does not set it. */
        public int getFeedRatioValue(FeedRatioKey key, int defaultValue) {
            return json.optInt(key.name(), defaultValue);
        }

        public enum FeedRatioKey {
            AD, CONTENT
        }
    }
}
