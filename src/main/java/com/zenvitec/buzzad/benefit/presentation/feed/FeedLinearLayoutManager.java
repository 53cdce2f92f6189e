/*
 * Tracks total vertical scroll by summing what each scrollVerticallyBy call actually consumed,
 * which gives an offset without asking RecyclerView to compute one. FeedFragment hands it to
 * FeedScrollListener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps count of the vertical scroll it has consumed.
 */
class FeedLinearLayoutManager extends LinearLayoutManager {
    private int verticalScrollOffset = 0;

    FeedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Adds the consumed amount, not the requested dy, so scrolling against an end is not
        // counted. For example, dy 50 with only 20 pixels left adds 20. The sum is never reset
        // when data changes.
        verticalScrollOffset += scrolled;
        return scrolled;
    }

    int getCalculatedVerticalScrollOffset() {
        return verticalScrollOffset;
    }
}
