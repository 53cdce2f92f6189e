/*
 * Hosts the feed screen. It resolves a unit ID from the launching intent and fails fast when none
 * is found, then takes a FeedConfig from the intent or builds a default one for that unit. With
 * these it adds an optional toolbar, creates the FeedViewModel, starts session and show tracking,
 * and hands the config to the FeedFragment in its layout.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.zenvitec.buzzad.benefit.BenefitBI;
import com.zenvitec.buzzad.benefit.presentation.bi.ActivityEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.util.HashMap;
import java.util.Map;

public class FeedActivity extends AppCompatActivity {
    /**
     * Intent extra keys. The unit ID may instead come from a unit_id query parameter on the
     * intent's data URI.
     */
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_UNIT_ID";
    public static final String EXTRA_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_CONFIG";
    public static final String EXTRA_REFERRER = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_REFERRER";
    private FeedViewModel viewModel;

    /**
     * Null when the config builds no toolbar.
     */
    FeedToolbarHolder toolbarHolder;

    private void initViewModel(FeedConfig feedConfig) {
        FeedViewModelFactory factory = new FeedViewModelFactory(feedConfig);
        // ViewModelProviders keeps the same instance across configuration changes of this
        // activity.
        viewModel = ViewModelProviders.of(this, factory).get(FeedViewModel.class);

        if (toolbarHolder != null) {
            viewModel.getTotalReward().observe(this, new ActivityTotalRewardObserver(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bz_activity_feed);

        String unitId = getUnitId();
        if (TextUtils.isEmpty(unitId)) {
            throw new RuntimeException("Unit ID should be set for FeedActivity.");
        }

        FeedConfig feedConfig = getFeedConfig();
        // The toolbar must be set up before initViewModel, which observes the total reward only
        // when toolbarHolder is non-null.
        setupToolbar(feedConfig);
        initViewModel(feedConfig);

        startSessionTracking(unitId);
        trackFeedShown(unitId);

        // The fragment is looked up in the inflated layout and is initialised only if it is found.
        FeedFragment feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);
        if (feedFragment != null) {
            feedFragment.init(feedConfig);
        }
    }

    private void setupToolbar(FeedConfig feedConfig) {
        toolbarHolder = feedConfig.buildFeedToolbarHolder();
        if (toolbarHolder != null) {
            ViewGroup toolbarLayout = (ViewGroup) findViewById(R.id.toolbar_layout);
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarLayout.addView(toolbarHolder.getView(this));
        }
    }

    private void trackFeedShown(String unitId) {
        Bundle extras = getIntent().getExtras();
        Map<String, Object> params = new HashMap<>();
        params.put("unit_id", unitId);
        // The referrer is added only when that extra is present; otherwise params holds just the
        // unit ID.
        if (extras != null && extras.getString(FeedActivity.EXTRA_REFERRER) != null) {
            params.put("referrer", extras.getString(FeedActivity.EXTRA_REFERRER));
        }

        BenefitBI.trackEvent(unitId, "feed", "show", params);
    }

    private void startSessionTracking(String unitId) {
        Map<String, Object> params = new HashMap<>();
        params.put("unit_id", unitId);
        getLifecycle().addObserver(
            new ActivityEventTracker(
                unitId, "feed", "session", params
            )
        );
    }

    private FeedConfig getFeedConfig() {
        Bundle extras = getIntent().getExtras();
        Object feedConfig = extras == null ? null : extras.getSerializable(EXTRA_CONFIG);
        // A missing extra, or one of another type, fails this check and falls back to a default
        // config built for the unit ID.
        if (feedConfig instanceof FeedConfig) {
            return (FeedConfig) feedConfig;
        } else {
            return new FeedConfig.Builder(getUnitId()).build();
        }
    }

    private String getUnitId() {
        Bundle extras = getIntent().getExtras();
        // Extras take precedence over the URI query. If neither has a value, null is returned and
        // onCreate throws.
        if (extras != null && extras.getString(FeedActivity.EXTRA_UNIT_ID) != null) {
            return extras.getString(FeedActivity.EXTRA_UNIT_ID);
        }

        Uri uri = getIntent().getData();
        if (uri != null && uri.getQueryParameter("unit_id") != null) {
            return uri.getQueryParameter("unit_id");
        }

        return null;
    }
}
