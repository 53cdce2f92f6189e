package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.lifecycle.Observer;

/**
 * Shows every total reward update in the activity's toolbar.
 */
class ActivityTotalRewardObserver implements Observer<Integer> {
    final FeedActivity activity;

    ActivityTotalRewardObserver(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer totalReward) {
        activity.toolbarHolder.setTotalReward(totalReward);
    }
}
