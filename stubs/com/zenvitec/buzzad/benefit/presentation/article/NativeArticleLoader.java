// Stand-in for the ad service's article client: hands over the unit's next page of articles from
// AdServer's inventory, or an AdError when none is left, on the main looper.
package com.zenvitec.buzzad.benefit.presentation.article;

import com.zenvitec.buzzad.benefit.AdServer;
import com.zenvitec.buzzad.benefit.core.ad.AdError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeArticleLoader {

    private static final int PAGE_SIZE = 10;

    private final String unitId;

    public NativeArticleLoader(String unitId) {
        this.unitId = unitId;
    }

    public void loadArticles(final OnArticlesLoadedListener listener) {
        final List<NativeArticle> articles = new ArrayList<>();
        for (JSONObject json : AdServer.take(unitId, "articles", PAGE_SIZE)) {
            articles.add(new NativeArticle(json));
        }
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (articles.isEmpty()) {
                    listener.onLoadError(new AdError("no articles for " + unitId));
                } else {
                    listener.onArticlesLoaded(articles);
                }
            }
        });
    }

    public interface OnArticlesLoadedListener {
        void onArticlesLoaded(Collection<NativeArticle> articles);

        void onLoadError(AdError adError);
    }
}
