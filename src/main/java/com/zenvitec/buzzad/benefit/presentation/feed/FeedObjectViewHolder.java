/*
 * Row view holder for the feed list that keeps the FeedObjectsAdapter passed to it alongside the
 * item view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class FeedObjectViewHolder extends RecyclerView.ViewHolder {
    final FeedObjectsAdapter adapter;

    FeedObjectViewHolder(FeedObjectsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
