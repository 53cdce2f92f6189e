/*
 * Mirrors the view model's loading flag onto the fragment's loading view, showing it while true
 * and removing it from layout while false.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.View;

import androidx.lifecycle.Observer;

class LoadingObserver implements Observer<Boolean> {
    final FeedFragment fragment;

    LoadingObserver(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Boolean isLoading) {
        fragment.loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
