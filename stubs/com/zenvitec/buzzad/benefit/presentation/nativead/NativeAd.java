// Stand-in for an ad of the ad service: its title, description and reward points.
package com.zenvitec.buzzad.benefit.presentation.nativead;

import org.json.JSONObject;

public class NativeAd {

    private final JSONObject json;

    NativeAd(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public int getReward() {
        return json.optInt("reward");
    }
}
