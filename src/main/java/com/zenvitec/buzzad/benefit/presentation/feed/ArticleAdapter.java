/*
 * Creates and binds article rows for FeedObjectsAdapter, which passes article indexes from the
 * blender. setArticles only swaps the list reference and does not notify, so the feed adapter is
 * what triggers redraws. A tap adds an ArticleLandingFragment over the activity's content.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's article rows. Tapping one opens its ArticleLandingFragment over the feed.
 */
class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before the first setArticles call.
     */
    private List<NativeArticle> articles = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in these rows.
     */
    void setArticles(List<NativeArticle> articles) {
        this.articles = articles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_feed_article_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // final so the anonymous click listener below can capture it.
        final NativeArticle article = articles.get(position);
        ((TextView) holder.itemView).setText(article.getTitle());
        // The row's context must be a FragmentActivity or the cast throws. Adding to
        // android.R.id.content with addToBackStack lets Back remove the landing fragment and
        // return to the feed underneath.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, ArticleLandingFragment.newInstance(article))
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
