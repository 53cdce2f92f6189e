/*
 * On each scroll, asks the fragment to load more once the last visible row passes the view model's
 * load threshold and no load is running. It then reports the scroll offset and range to the
 * fragment's optional scroll callback.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.recyclerview.widget.RecyclerView;

class FeedScrollListener extends RecyclerView.OnScrollListener {
    final FeedFragment fragment;
    final FeedLinearLayoutManager layoutManager;

    FeedScrollListener(FeedFragment fragment, FeedLinearLayoutManager layoutManager) {
        super();
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A loading value that was never set counts as not loading.
        Boolean isLoading = fragment.viewModel.getLoading().getValue() == null ? false : fragment.viewModel.getLoading().getValue();
        // For example, with a threshold of 20, showing row 21 triggers a load and row 20 does not.
        boolean isReadyForLoad = layoutManager.findLastVisibleItemPosition() > fragment.viewModel.getLoadThreshold();
        if (!isLoading && isReadyForLoad) {
            fragment.load();
        }
        if (fragment.scrollCallback != null) {
            fragment.scrollCallback.onScroll(layoutManager.getCalculatedVerticalScrollOffset(), fragment.recyclerView.computeVerticalScrollRange());
        }
    }
}
