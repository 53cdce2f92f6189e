/*
 * Shows the fragment's empty view only when the observed error is non-null and both the view
 * model's ad list and its article list are null or empty; otherwise it hides the view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.View;

import androidx.lifecycle.Observer;

import com.zenvitec.buzzad.benefit.core.ad.AdError;

class AdEmptyStateObserver implements Observer<AdError> {
    final FeedFragment fragment;

    AdEmptyStateObserver(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AdError adError) {
        boolean hasAd = fragment.viewModel.getNativeAds().getValue() != null && !fragment.viewModel.getNativeAds().getValue().isEmpty();
        boolean hasArticle = fragment.viewModel.getArticles().getValue() != null && !fragment.viewModel.getArticles().getValue().isEmpty();
        // For example, an error that arrives while three articles are loaded still gives GONE.
        int emptyViewVisibility = (adError != null && !hasAd && !hasArticle) ? View.VISIBLE : View.GONE;
        fragment.emptyView.setVisibility(emptyViewVisibility);
    }
}
