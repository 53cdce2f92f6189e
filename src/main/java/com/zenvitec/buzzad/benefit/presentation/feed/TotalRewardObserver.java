/*
 * Passes each new total reward value from the view model straight to the fragment's feed adapter.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.lifecycle.Observer;

class TotalRewardObserver implements Observer<Integer> {
    final FeedFragment fragment;

    TotalRewardObserver(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Integer totalReward) {
        fragment.feedAdapter.setTotalReward(totalReward);
    }
}
