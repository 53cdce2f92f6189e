package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.List;

/**
 * The feed's state: the ads and articles loaded so far, their total reward, the last ad error,
 * the size of the last batch, and whether a load runs.
 */
public class FeedViewModel extends ViewModel {
    // The next batch loads once the last visible row is this close to the end of the feed.
    private static final int LOAD_THRESHOLD_MARGIN = 3;

    final MutableLiveData<List<NativeAd>> nativeAds = new MutableLiveData<>();
    final MutableLiveData<List<NativeArticle>> articles = new MutableLiveData<>();
    final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    final MutableLiveData<Integer> totalReward = new MutableLiveData<>();
    final MutableLiveData<AdError> adError = new MutableLiveData<>();
    final MutableLiveData<Integer> itemsLoaded = new MutableLiveData<>();
    private final FeedObjectsLoader loader;

    FeedViewModel(String unitId) {
        new FeedHandler(unitId, BuzzAdBenefit.getInstance().getCore());
        loader = new FeedObjectsLoader(this, unitId);
    }

    public LiveData<List<NativeAd>> getNativeAds() {
        return nativeAds;
    }

    public LiveData<List<NativeArticle>> getArticles() {
        return articles;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<Integer> getTotalReward() {
        return totalReward;
    }

    public LiveData<AdError> getAdError() {
        return adError;
    }

    public LiveData<Integer> getItemsLoaded() {
        return itemsLoaded;
    }

    /**
     * Feed position past which the next batch loads: the header, then every ad and article.
     */
    public int getLoadThreshold() {
        int count = (nativeAds.getValue() == null ? 0 : nativeAds.getValue().size())
                + (articles.getValue() == null ? 0 : articles.getValue().size());
        return count - LOAD_THRESHOLD_MARGIN;
    }

    public void load() {
        loading.setValue(true);
        loader.load();
    }
}
