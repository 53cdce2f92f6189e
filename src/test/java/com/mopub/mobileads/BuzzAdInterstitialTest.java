/*
 * Drives BuzzAdInterstitial as MoPub would under Robolectric, with ad inventory seeded through
 * AdServer.fill for unit "unit". A dynamic proxy implements the listener and appends each callback
 * to calls, so every check compares one string. load and show run the main looper until idle, and
 * wait advances its clock to drive the dialog's countdown. A show relies on a prior successful
 * load.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adxcorp.library.standard.R;
import com.mopub.common.ClientMetadata;
import com.mopub.mobileads.benefit.InterstitialAdView;
import com.zenvitec.buzzad.benefit.AdServer;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdInterstitialTest {

    /**
     * Entries look like "onInterstitialFailed NO_FILL,": the method name, the first argument's
     * enum name if there is one, then a comma.
     */
    private final StringBuilder calls = new StringBuilder();
    private final BuzzAdInterstitial interstitial = new BuzzAdInterstitial();
    private final Map<String, String> serverExtras = new HashMap<>();
    private final Map<String, Object> localExtras = new HashMap<>();
    private Activity activity;
    private CustomEventInterstitial.CustomEventInterstitialListener listener;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClientMetadata.getInstance(activity);
        AdServer.fill("{\"unit\": {\"ads\": [{\"title\": \"Ad\", \"description\": \"d\", \"reward\": 5}]}}");
        listener = (CustomEventInterstitial.CustomEventInterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CustomEventInterstitial.CustomEventInterstitialListener.class}, (proxy, method, args) -> {
                    // Assumes any callback with arguments carries an enum first, as the error
                    // codes do; no-argument callbacks arrive with args null.
                    calls.append(method.getName()).append(args == null ? "" : " " + ((Enum<?>) args[0]).name()).append(',');
                    return null;
                });
        // Server extras name the app and the ad unit; the first test shows that losing app_id
        // fails the load.
        serverExtras.put("app_id", "app");
        serverExtras.put("adunit_id", "unit");
        // Birth year and gender become the user profile on load.
        localExtras.put(BuzzAdInterstitial.BENEFIT_KEY_BIRTH_YEAR, 1990);
        localExtras.put(BuzzAdInterstitial.BENEFIT_KEY_GENDER, BuzzAdInterstitial.BENEFIT_GENDER_MALE);
    }

    private String load() {
        // Cleared so the returned string covers only this load.
        calls.setLength(0);
        interstitial.loadInterstitial(activity, listener, localExtras, serverExtras);
        // Runs the work the load posted to the main thread, so its callback has arrived before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
        return calls.toString();
    }

    private ViewGroup show() {
        interstitial.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Tests read the content layout's child 0 as the ad view, child 1 as the close button and
        // child 2 as the countdown view.
        return ShadowDialog.getLatestDialog().findViewById(R.id.benefit_content_layout);
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock by the given seconds, running every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadSetsTheProfileAndReportsEachOutcome() {
        assertEquals("onInterstitialLoaded,", load());
        UserProfile profile = BuzzAdBenefit.getUserProfile();
        // The user id is the advertising id from ClientMetadata, which setUp initialised with the
        // activity.
        assertEquals(ClientMetadata.getInstance().getMoPubIdentifier().getAdvertisingInfo().getIdentifier(false), profile.getUserId());
        assertEquals(UserProfile.Gender.MALE, profile.getGender());
        assertEquals(Integer.valueOf(1990), profile.getBirthYear());
        // app_id is sent as the Buzz-App-ID request header.
        assertEquals("app", BuzzAdBenefit.getInstance().getCore().getRequestHeader().get("Buzz-App-ID"));

        // With the same extras again, the single seeded ad is not served a second time, so the
        // load reports NO_FILL.
        assertEquals("onInterstitialFailed NO_FILL,", load());
        localExtras.remove(BuzzAdInterstitial.BENEFIT_KEY_GENDER);
        // A missing gender, and then also a missing app_id, is a configuration error rather than
        // no fill.
        assertEquals("onInterstitialFailed ADAPTER_CONFIGURATION_ERROR,", load());
        serverExtras.remove("app_id");
        assertEquals("onInterstitialFailed ADAPTER_CONFIGURATION_ERROR,", load());
    }

    @Test
    public void dialogCountsDownBeforeItCanBeClosed() {
        // Three seconds: after two the dialog still ignores back and hides the close button, and
        // after the third the countdown view is gone.
        serverExtras.put("duration", "3");
        load();
        ViewGroup content = show();
        assertTrue(content.getChildAt(0) instanceof InterstitialAdView);
        View close = content.getChildAt(1);
        wait(2);
        // Back during the countdown must leave the dialog showing.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, content.getChildAt(2).getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        wait(1);
        assertEquals(View.GONE, content.getChildAt(2).getVisibility());
        close.performClick();
        // wait(0) only runs tasks already due, letting the dismissal complete.
        wait(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("onInterstitialLoaded,onInterstitialShown,onInterstitialDismissed,", calls.toString());
    }

    @Test
    public void adCloseOnlyDismissesAndABadDurationCountsTen() {
        // A duration that is not a number counts as ten seconds: the close button is still hidden
        // at 9 s and visible at 10 s.
        serverExtras.put("duration", "soon");
        load();
        ViewGroup content = show();
        wait(9);
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        wait(1);
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());

        ViewGroup adView = (ViewGroup) content.getChildAt(0);
        // The ad view's last child is clicked as the ad's own close control; it dismisses exactly
        // once, with no failure reported.
        adView.getChildAt(adView.getChildCount() - 1).performClick();
        wait(0);
        assertEquals("onInterstitialLoaded,onInterstitialShown,onInterstitialDismissed,", calls.toString());
    }

    @Test
    public void showWithoutALoadedAdFails() {
        // Empty server extras fail the load, and a show then reports NETWORK_NO_FILL.
        interstitial.loadInterstitial(activity, listener, localExtras, new HashMap<String, String>());
        calls.setLength(0);
        interstitial.showInterstitial();
        assertEquals("onInterstitialFailed NETWORK_NO_FILL,", calls.toString());
        load();
        // After onInvalidate even a successfully loaded ad cannot be shown.
        interstitial.onInvalidate();
        calls.setLength(0);
        interstitial.showInterstitial();
        assertEquals("onInterstitialFailed NETWORK_NO_FILL,", calls.toString());
    }
}
