/*
 * Pushes each non-null article list into the fragment's article adapter; a null list is ignored.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.View;

import androidx.lifecycle.Observer;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;

import java.util.List;

class ArticleListObserver implements Observer<List<NativeArticle>> {
    final FeedFragment fragment;

    ArticleListObserver(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<NativeArticle> articles) {
        if (articles != null) {
            fragment.articleAdapter.setArticles(articles);
            // An empty list still replaces the adapter's articles but leaves the empty and loading
            // views as they are.
            if (articles.size() > 0) {
                fragment.emptyView.setVisibility(View.GONE);
                fragment.loadingView.setVisibility(View.GONE);
            }
        }
    }
}
