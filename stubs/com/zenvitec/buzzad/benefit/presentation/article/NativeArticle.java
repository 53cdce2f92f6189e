// Stand-in for an article of the ad service: its title and landing url.
package com.zenvitec.buzzad.benefit.presentation.article;

import org.json.JSONObject;

public class NativeArticle {

    private final JSONObject json;

    NativeArticle(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getLandingUrl() {
        return json.optString("url");
    }
}
