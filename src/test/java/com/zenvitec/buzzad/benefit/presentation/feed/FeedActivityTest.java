/*
 * Opens FeedActivity under Robolectric against an inventory built by fill and reads the feed back
 * as a string of row types. The tests cover how ads and articles are blended before and after the
 * unit's settings are known, rows surviving a configuration change, and scrolling to the end
 * loading the rest. They also check the toolbar's reward total, the BenefitBI log lines, the empty
 * feed, a missing unit and the way an article leads to BuzzAdBrowser. Settings that arrive on one
 * visit shape the next, so the order of fill and open matters.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.AdServer;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.browser.BuzzAdBrowser;
import com.zenvitec.buzzad.browser.BuzzAdBrowserTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {

    @Before
    public void setUp() throws Exception {
        BuzzAdBenefit.init(RuntimeEnvironment.getApplication(), new BuzzAdBenefitConfig.Builder("app").build());
        fill(9, 12);
    }

    /** Ads with rewards 1, 2, 3…, articles a0, a1…, and a feed ratio of 1 ad to 2 articles. */
    private static void fill(int ads, int articles) throws Exception {
        // The settings ask for one ad per two articles; the feed applies them only on a later
        // visit.
        StringBuilder json = new StringBuilder("{\"u\": {\"settings\": {\"AD\": 1, \"CONTENT\": 2}, \"ads\": [");
        for (int i = 1; i <= ads; i++) {
            // Ad i has reward i, so the totals checked below are sums 1 + 2 + …
            json.append(i > 1 ? "," : "").append("{\"title\": \"ad").append(i).append("\", \"reward\": ").append(i).append('}');
        }
        json.append("], \"articles\": [");
        for (int i = 0; i < articles; i++) {
            // Each article carries a url ending in its own title, which the last test expects in
            // the browser intent.
            json.append(i > 0 ? "," : "").append("{\"title\": \"a").append(i).append("\", \"url\": \"https://example.test/a").append(i).append("\"}");
        }
        AdServer.fill(json.append("]}}").toString());
    }

    private static ActivityController<FeedActivity> open(Intent intent) {
        ActivityController<FeedActivity> controller = Robolectric.buildActivity(FeedActivity.class, intent).setup();
        // Idles so the feed's first load has finished before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Intent unit(String unitId) {
        // The referrer extra reappears in the first BenefitBI log line.
        return new Intent().putExtra(FeedActivity.EXTRA_UNIT_ID, unitId).putExtra(FeedActivity.EXTRA_REFERRER, "test");
    }

    private static FeedFragment fragment(FeedActivity activity) {
        return (FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.feedFragment);
    }

    /** The feed's rows as H (header), A (ad) and R (article). */
    private static String rows(FeedActivity activity) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < fragment(activity).feedAdapter.getItemCount(); i++) {
            // View types 0, 1 and 2 map to H, A and R; any other type would throw
            // StringIndexOutOfBoundsException.
            rows.append("HAR".charAt(fragment(activity).feedAdapter.getItemViewType(i)));
        }
        return rows.toString();
    }

    private static String toolbarReward(FeedActivity activity) {
        return ((TextView) activity.findViewById(R.id.bz_feed_toolbar_reward)).getText().toString();
    }

    @Test
    public void feedBlendsAdsAndArticlesAndLoadsMore() throws Exception {
        ActivityController<FeedActivity> controller = open(unit("u"));
        FeedActivity activity = controller.get();
        FeedFragment fragment = fragment(activity);
        // First visit, before the settings: three ads with five articles between them, so ten of
        // the twelve articles show.
        assertEquals("HARRRRRARRRRRA", rows(activity));
        // The rows must be the same after the activity is rebuilt for the new configuration.
        controller.configurationChange(BuzzAdBrowserTest.turned(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HARRRRRARRRRRA", rows(controller.get()));
        // Six is 1 + 2 + 3, the rewards of the three ads shown.
        assertEquals("6 points to earn", toolbarReward(activity));
        // Recycler child 0 is the header, which repeats the toolbar's text.
        assertEquals("6 points to earn", ((TextView) fragment.recyclerView.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());

        // Scrolling past the end shows the loading view; the small scroll back and forth followed
        // by idle lets the next page arrive.
        fragment.recyclerView.scrollBy(0, 10000);
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
        fragment.recyclerView.scrollBy(0, -10);
        fragment.recyclerView.scrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // The next page adds ads 4 to 6 and the last two articles, so 21 is 1 + 2 + … + 6.
        assertEquals("HARRRRRARRRRRAARRAA", rows(activity));
        assertEquals("21 points to earn", toolbarReward(activity));

        // The first BenefitBI line is the feed show with the referrer, and pausing and stopping
        // adds a session line.
        assertTrue(ShadowLog.getLogsForTag("BenefitBI").get(0).msg.matches("u feed show \\{.*referrer=test.*"));
        controller.pause().stop();
        assertTrue(ShadowLog.getLogsForTag("BenefitBI").get(1).msg.startsWith("u feed session {"));

        // The unit's settings arrived with the first visit: the next one uses its ratio.
        fill(3, 10);
        // With the ratio now known, fill(3, 10) gives ad, two articles, ad, two articles, ad, then
        // the six articles left; the unit id arrives here as a query parameter of a VIEW intent.
        assertEquals("HARRARRARRRRRR", rows(open(new Intent(Intent.ACTION_VIEW, Uri.parse("app://feed?unit_id=u"))).get()));
    }

    @Test
    public void emptyFeedShowsTheEmptyViewAndNoUnitThrows() throws Exception {
        // No ads and no articles: the empty view replaces the loading view.
        fill(0, 0);
        FeedFragment fragment = fragment(open(unit("u")).get());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
        // Without a unit id the activity's setup throws.
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(FeedActivity.class, new Intent()).setup());
    }

    @Test
    public void articleOpensItsLandingThenTheBrowser() {
        FeedActivity activity = open(unit("u")).get();
        // Position 2 is the first article, a0, after the header and the first ad.
        fragment(activity).recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a0", ((TextView) activity.findViewById(R.id.bz_article_title)).getText().toString());
        // The landing click starts BuzzAdBrowser with the article's url as intent data, the value
        // BuzzAdBrowser loads.
        activity.findViewById(R.id.bz_article_landing).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuzzAdBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.test/a0", browser.getDataString());
    }
}
