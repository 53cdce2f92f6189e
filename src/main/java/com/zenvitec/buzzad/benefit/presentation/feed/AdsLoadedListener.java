/*
 * Feeds native ad load results into the FeedObjectsLoader. Each callback replaces loader.ads and
 * then asks the loader to rebuild its items.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;

import java.util.ArrayList;
import java.util.Collection;

class AdsLoadedListener implements NativeAdLoader.OnAdsLoadedListener {
    final FeedObjectsLoader loader;

    AdsLoadedListener(FeedObjectsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdsLoaded(Collection<NativeAd> ads) {
        loader.ads = new ArrayList<>(ads);
        loader.updateItems();
    }

    @Override
    public void onLoadError(AdError error) {
        // On failure the ads become an empty list rather than null, and the error is stored before
        // updateItems reads the loader's state.
        loader.ads = new ArrayList<>();
        loader.adError = error;
        loader.updateItems();
    }
}
