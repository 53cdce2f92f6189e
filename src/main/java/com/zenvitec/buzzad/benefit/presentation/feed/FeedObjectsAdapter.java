/*
 * The RecyclerView's actual adapter. DefaultBlender decides the row count, each row's type, and
 * each row's index within its own list. Ad and article rows are created and bound by their
 * adapters using the blender's index; the header is handled here. After new data, onItemsLoaded
 * must run so the blender rearranges before the full refresh.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The feed's rows in the blender's order: the header shows the total reward, and ad and article
 * rows are made by their own adapters.
 */
class FeedObjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final DefaultBlender blender;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adAdapter;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> articleAdapter;
    /**
     * Starts at 0, so the header shows 0 before the first update.
     */
    private Integer totalReward = 0;

    enum FeedItemType {
        TYPE_HEADER, TYPE_AD, TYPE_ARTICLE
    }

    /**
     * The blender's contract: the total row count, a row's index within its type's list, and a
     * row's type.
     */
    interface FeedItemSource {
        int getCount();

        int getPosition(int index);

        FeedItemType getType(int index);
    }

    FeedObjectsAdapter(DefaultBlender blender, RecyclerView.Adapter<RecyclerView.ViewHolder> adAdapter, RecyclerView.Adapter<RecyclerView.ViewHolder> articleAdapter) {
        this.blender = blender;
        this.adAdapter = adAdapter;
        this.articleAdapter = articleAdapter;
    }

    void onItemsLoaded() {
        // Arranging must come first, or the refresh would read stale counts and types from the
        // blender.
        blender.arrangeItems();
        notifyDataSetChanged();
    }

    /**
     * Rebinds the header, which the blender puts at position 0.
     */
    void setTotalReward(Integer totalReward) {
        this.totalReward = totalReward;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal serves as the view type, and onCreateViewHolder maps it back through
        // values()[viewType]. Reordering the enum stays consistent on both sides.
        return blender.getType(position).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (FeedItemType.values()[viewType]) {
            case TYPE_AD:
                return adAdapter.onCreateViewHolder(parent, viewType);
            case TYPE_ARTICLE:
                return articleAdapter.onCreateViewHolder(parent, viewType);
            default:
                // The default branch handles TYPE_HEADER.
                return new FeedObjectViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_feed_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (blender.getType(position)) {
            case TYPE_AD:
                // Maps the feed position to an index in the ad list. If the blender laid out
                // header, ad, article, ad, then position 3 becomes ad index 1.
                adAdapter.onBindViewHolder(holder, blender.getPosition(position));
                break;
            case TYPE_ARTICLE:
                articleAdapter.onBindViewHolder(holder, blender.getPosition(position));
                break;
            default:
                ((TextView) holder.itemView).setText(holder.itemView.getResources().getString(R.string.bz_feed_total_reward, totalReward));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return blender.getCount();
    }
}
