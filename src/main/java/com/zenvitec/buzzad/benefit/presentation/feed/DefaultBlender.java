/*
 * Builds the feed's item order from an ad adapter and an article adapter. Each entry pairs an item
 * type with a position inside that type's own adapter. Ads and articles are interleaved in runs
 * sized by the unit's feed ratios. The cursors persist between calls, so calling arrangeItems
 * again after the adapters grow appends only the new positions after the existing entries.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.core.auth.UnitResponse;

import java.util.ArrayList;
import java.util.List;

public class DefaultBlender implements FeedObjectsAdapter.FeedItemSource {
    private final RecyclerView.Adapter adAdapter;
    private final RecyclerView.Adapter articleAdapter;
    private final List<Pair<FeedObjectsAdapter.FeedItemType, Integer>> items;
    private final boolean showHeader;
    /**
     * Next unplaced position in each adapter; both cursors only move forward.
     */
    private int adCursor = 0;
    private int articleCursor = 0;
    private int adRatio;
    private int contentRatio;

    DefaultBlender(RecyclerView.Adapter adAdapter, RecyclerView.Adapter articleAdapter, boolean showHeader, UnitResponse.Settings settings) {
        this.adAdapter = adAdapter;
        this.articleAdapter = articleAdapter;
        this.items = new ArrayList<>();
        this.showHeader = showHeader;
        loadRatios(settings);
        arrangeItems();
    }

    void arrangeItems() {
        int adCount = adAdapter.getItemCount();
        int articleCount = articleAdapter.getItemCount();

        // The header is added only once, while the list is still empty.
        if (showHeader && items.isEmpty()) {
            appendItems(0, 1, FeedObjectsAdapter.FeedItemType.TYPE_HEADER);
        }

        // Interleave ads and articles by the configured ratios, then append whatever remains
        while (adCursor < adCount && articleCursor < articleCount) {
            adCursor = appendItems(adCursor, clampCount(adRatio, adCursor, adCount), FeedObjectsAdapter.FeedItemType.TYPE_AD);
            articleCursor = appendItems(articleCursor, clampCount(contentRatio, articleCursor, articleCount), FeedObjectsAdapter.FeedItemType.TYPE_ARTICLE);
        }
        // With a header, 2 ads, 12 articles and ratios 1 and 5, the loop yields header, ad 0,
        // articles 0-4, ad 1, articles 5-9. No ads remain at that point, so this tail adds nothing
        // for ads and then appends articles 10 and 11.
        adCursor = appendItems(adCursor, clampCount(adCount, adCursor, adCount), FeedObjectsAdapter.FeedItemType.TYPE_AD);
        articleCursor = appendItems(articleCursor, clampCount(articleCount, articleCursor, articleCount), FeedObjectsAdapter.FeedItemType.TYPE_ARTICLE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getPosition(int index) {
        return items.get(index).second;
    }

    @Override
    public FeedObjectsAdapter.FeedItemType getType(int index) {
        return items.get(index).first;
    }

    private int clampCount(int count, int cursor, int maxSize) {
        // Returns count capped at the number of items left after cursor, never below zero; for
        // example, clampCount(5, 10, 12) is 2.
        return Math.min(
            count,
            Math.max(maxSize - cursor, 0)
        );
    }

    private int appendItems(int start, int count, FeedObjectsAdapter.FeedItemType type) {
        for (int offset = 0; offset < count; ++offset) {
            items.add(new Pair<>(type, start + offset));
        }
        // The returned value becomes the caller's new cursor.
        return start + count;
    }

    private void loadRatios(UnitResponse.Settings settings) {
        // Without settings, each run is 1 ad followed by 5 articles.
        if (settings == null) {
            adRatio = 1;
            contentRatio = 5;
        } else {
            adRatio = settings.getFeedRatioValue(UnitResponse.Settings.FeedRatioKey.AD, 1);
            contentRatio = settings.getFeedRatioValue(UnitResponse.Settings.FeedRatioKey.CONTENT, 5);
        }
    }
}
