/*
 * Ignores which class is requested and always builds a FeedViewModel for the config's unit.
 * modelClass.cast throws ClassCastException if a different ViewModel type is asked for.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the FeedViewModel of the config's unit.
 */
class FeedViewModelFactory implements ViewModelProvider.Factory {
    private final FeedConfig feedConfig;

    FeedViewModelFactory(FeedConfig feedConfig) {
        this.feedConfig = feedConfig;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return modelClass.cast(new FeedViewModel(feedConfig.getUnitId()));
    }
}
