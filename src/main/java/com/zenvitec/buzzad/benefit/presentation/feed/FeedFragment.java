/*
 * onCreateView only looks up the views. init must run after the view exists, because it uses
 * recyclerView and getViewLifecycleOwner. init builds the adapter chain, where AdAdapter and
 * ArticleAdapter feed a DefaultBlender that FeedObjectsAdapter uses. It then subscribes observers
 * to the view model's LiveData and starts the first load. The fields are package-private so the
 * feed package's observers and scroll listener can reach them.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

/**
 * The feed's list, with its loading and empty views. FeedActivity's layout declares it and
 * FeedActivity calls init.
 */
public class FeedFragment extends Fragment {
    FeedViewModel viewModel;
    View emptyView;
    View loadingView;
    ArticleAdapter articleAdapter;
    FeedObjectsAdapter feedAdapter;
    RecyclerView recyclerView;
    ScrollCallback scrollCallback;

    public interface ScrollCallback {
        void onScroll(int scrollOffset, int scrollRange);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bz_fragment_feed, container, false);
        recyclerView = view.findViewById(R.id.bz_feed_recycler_view);
        emptyView = view.findViewById(R.id.bz_feed_empty_view);
        loadingView = view.findViewById(R.id.bz_feed_loading_view);
        return view;
    }

    /**
     * Joins the list to the activity's view model, arranged with the unit's stored settings, and
     * loads the first batch.
     */
    public void init(FeedConfig feedConfig) {
        // Scoped to the activity, so the view model and its loaded lists are shared with the
        // activity and survive configuration changes. The factory runs only when no instance
        // exists yet.
        viewModel = ViewModelProviders.of(requireActivity(), new FeedViewModelFactory(feedConfig)).get(FeedViewModel.class);
        AdAdapter adAdapter = new AdAdapter(viewModel.getNativeAds());
        articleAdapter = new ArticleAdapter();
        // The blender receives whatever settings the core holds at this moment. That is null if
        // the unit's settings have not arrived, and settings that arrive later do not reach this
        // blender.
        DefaultBlender blender = new DefaultBlender(adAdapter, articleAdapter, true,
                BuzzAdBenefit.getInstance().getCore().getAdSettings(feedConfig.getUnitId()));
        feedAdapter = new FeedObjectsAdapter(blender, adAdapter, articleAdapter);

        FeedLinearLayoutManager layoutManager = new FeedLinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);
        // The scroll listener gets this layout manager so it can read the summed scroll offset.
        recyclerView.addOnScrollListener(new FeedScrollListener(this, layoutManager));

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are not duplicated after a new view is created.
        viewModel.getArticles().observe(getViewLifecycleOwner(), new ArticleListObserver(this));
        viewModel.getItemsLoaded().observe(getViewLifecycleOwner(), new ItemsLoadedObserver(this));
        viewModel.getLoading().observe(getViewLifecycleOwner(), new LoadingObserver(this));
        viewModel.getTotalReward().observe(getViewLifecycleOwner(), new TotalRewardObserver(this));
        viewModel.getAdError().observe(getViewLifecycleOwner(), new AdEmptyStateObserver(this));
        load();
    }

    /**
     * Each call starts a new batch; the view model sets loading to true before the loader runs.
     */
    void load() {
        viewModel.load();
    }
}
