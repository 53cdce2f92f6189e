/*
 * Starts the ad and article requests at the same time. Their listeners store results in the
 * package-private fields and call updateItems, which does nothing until both lists are non-null
 * and then publishes the batch to the view model. load resets the per-batch state each time.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one batch of ads and articles, and hands it to the view model once both have answered.
 */
class FeedObjectsLoader {
    /**
     * Number of ads requested in each batch.
     */
    private static final int AD_COUNT = 3;

    private final FeedViewModel viewModel;
    private final String unitId;
    List<NativeAd> ads;
    List<NativeArticle> articles;
    AdError adError;
    AdError articleError;

    FeedObjectsLoader(FeedViewModel viewModel, String unitId) {
        this.viewModel = viewModel;
        this.unitId = unitId;
    }

    void load() {
        // Clearing the previous batch makes updateItems wait for both new answers; without it, the
        // first answer would republish the old batch.
        ads = null;
        articles = null;
        adError = null;
        articleError = null;
        new NativeAdLoader(unitId).loadAds(new AdsLoadedListener(this), AD_COUNT);
        new NativeArticleLoader(unitId).loadArticles(new ArticlesLoadedListener(this));
    }

    /**
     * Waits for both answers, then appends them to the view model's lists.
     */
    void updateItems() {
        // An answer that leaves its list null keeps the batch unpublished and loading stuck at
        // true.
        if (ads == null || articles == null) {
            return;
        }
        // LiveData.setValue must run on the main thread. A new list object is set each time, so
        // observers see a change.
        viewModel.nativeAds.setValue(append(viewModel.nativeAds.getValue(), ads));
        viewModel.articles.setValue(append(viewModel.articles.getValue(), articles));
        // Adds this batch's rewards to the running total. For example, a total of 30 plus ads
        // worth 10 and 5 becomes 45.
        int totalReward = viewModel.totalReward.getValue() == null ? 0 : viewModel.totalReward.getValue();
        for (NativeAd ad : ads) {
            totalReward += ad.getReward();
        }
        viewModel.totalReward.setValue(totalReward);
        // Set on every batch, so a successful batch with a null error clears the previous error.
        viewModel.adError.setValue(adError);
        // Counts only this batch's items, not the accumulated total.
        viewModel.itemsLoaded.setValue(ads.size() + articles.size());
        viewModel.loading.setValue(false);
    }

    private static <T> List<T> append(List<T> loaded, List<T> batch) {
        // Copies so the list already held by observers and adapters is never mutated in place.
        List<T> items = loaded == null ? new ArrayList<T>() : new ArrayList<>(loaded);
        items.addAll(batch);
        return items;
    }
}
