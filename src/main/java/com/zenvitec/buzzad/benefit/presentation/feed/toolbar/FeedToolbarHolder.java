/*
 * Inflates the toolbar and keeps a reference to its reward TextView. getView must be called before
 * setTotalReward, or there is no view to write to. The reward shows 0 until the first update.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/**
 * The feed's toolbar: its title and the total reward of the loaded ads.
 */
public class FeedToolbarHolder {
    private TextView rewardTextView;

    public View getView(Activity activity) {
        // Inflated with a null parent, so the caller attaches the view and supplies its layout
        // parameters.
        View view = LayoutInflater.from(activity).inflate(R.layout.bz_feed_toolbar, null);
        rewardTextView = view.findViewById(R.id.bz_feed_toolbar_reward);
        setTotalReward(0);
        return view;
    }

    public void setTotalReward(Integer totalReward) {
        rewardTextView.setText(rewardTextView.getResources().getString(R.string.bz_feed_total_reward, totalReward));
    }
}
