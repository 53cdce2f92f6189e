/*
 * Feeds native article load results into the FeedObjectsLoader. It replaces loader.articles with a
 * copy of the loaded collection, then asks the loader to rebuild its items.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleLoader;

import java.util.ArrayList;
import java.util.Collection;

class ArticlesLoadedListener implements NativeArticleLoader.OnArticlesLoadedListener {
    final FeedObjectsLoader loader;

    ArticlesLoadedListener(FeedObjectsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onArticlesLoaded(Collection<NativeArticle> articles) {
        loader.articles = new ArrayList<>(articles);
        loader.updateItems();
    }

    @Override
    public void onLoadError(AdError error) {
        // A failed load leaves an empty list rather than null and records the error before
        // updateItems runs, so the loader sees both.
        loader.articles = new ArrayList<>();
        loader.articleError = error;
        loader.updateItems();
    }
}
