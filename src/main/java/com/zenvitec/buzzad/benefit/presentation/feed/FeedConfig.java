package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.io.Serializable;

/**
 * Settings of a feed screen, passed to FeedActivity as EXTRA_CONFIG.
 */
public class FeedConfig implements Serializable {
    private final String unitId;

    private FeedConfig(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * The default toolbar, showing the feed's title and the total reward.
     */
    public FeedToolbarHolder buildFeedToolbarHolder() {
        return new FeedToolbarHolder();
    }

    public static class Builder {
        private final String unitId;

        public Builder(String unitId) {
            this.unitId = unitId;
        }

        public FeedConfig build() {
            return new FeedConfig(unitId);
        }
    }
}
