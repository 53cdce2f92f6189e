/*
 * Tells the fragment's feed adapter that items were loaded whenever the observed count changes;
 * the count itself is not used.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.lifecycle.Observer;

class ItemsLoadedObserver implements Observer<Integer> {
    final FeedFragment fragment;

    ItemsLoadedObserver(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Integer loadedCount) {
        fragment.feedAdapter.onItemsLoaded();
    }
}
