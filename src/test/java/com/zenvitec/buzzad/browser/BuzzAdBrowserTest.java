/*
 * Drives the in-app browser from the helper's openUrl to the browser activity's destruction and
 * checks what the host's event listener receives. The helper's settings travel in the started
 * intent, which is captured from the host and used to build the browser. The browser must load the
 * URL, colour its action bar and register only the bridges it can construct. WebView client
 * callbacks and a configuration change then show that each event reaches the listener once and
 * that nothing arrives after close.
 */
package com.zenvitec.buzzad.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdBrowserTest {

    /**
     * A bridge with a public constructor taking the WebView, which the browser can build and
     * register under the name returned below.
     */
    public static class Bridge extends BuzzAdJavascriptInterface {
        public Bridge(WebView webView) {
            super(webView);
        }

        @Override
        public String getName() {
            return "bridge";
        }
    }

    /** Has no public WebView constructor, so it is skipped. */
    public static class Broken extends BuzzAdJavascriptInterface {
        Broken(WebView webView) {
            super(webView);
        }

        @Override
        public String getName() {
            return "broken";
        }
    }

    /** The activity's configuration after the phone is turned. */
    public static Configuration turned(Activity activity) {
        // Copies the current configuration, flips portrait and landscape and swaps the width and
        // height in dp, so a 360 by 640 portrait screen becomes 640 by 360 landscape.
        Configuration now = activity.getResources().getConfiguration();
        Configuration turned = new Configuration(now);
        turned.orientation = now.orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        turned.screenWidthDp = now.screenHeightDp;
        turned.screenHeightDp = now.screenWidthDp;
        return turned;
    }

    @Test
    public void openUrlShowsThePageAndReportsItsEvents() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder events = new StringBuilder();
        BuzzAdBrowserHelper helper = new BuzzAdBrowserHelper(host);
        helper.setOnBrowserEventListener(new BuzzAdBrowserHelper.OnBrowserEventListener() {
            public void onBrowserOpened() { events.append("open,"); }
            public void onUrlLoading(String url) { events.append(url).append(','); }
            public void onPageLoadError() { events.append("error,"); }
            public void onPageLoaded() { events.append("loaded,"); }
            public void onBrowserClosed() { events.append("close,"); }
        });
        helper.setActionBarColor(Color.RED);
        helper.addJavascriptInterface(Bridge.class);
        helper.addJavascriptInterface(Broken.class);
        // Robolectric records the started intent instead of launching the activity, so the next
        // lines fetch it and build the browser from it.
        helper.openUrl(host, "https://example.test/page");

        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<BuzzAdBrowser> controller = Robolectric.buildActivity(BuzzAdBrowser.class, intent).setup();
        BuzzAdBrowser browser = controller.get();
        // The browser's WebView is taken as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://example.test/page", shadow.getLastLoadedUrl());
        View bar = browser.findViewById(androidx.appcompat.R.id.action_bar_container);
        // The action bar container keeps its background in a private field, read here by
        // reflection to check the colour.
        Field background = bar.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(Color.RED, ((ColorDrawable) background.get(bar)).getColor());
        assertNotNull(shadow.getJavascriptInterface("bridge"));
        assertNull(shadow.getJavascriptInterface("broken"));

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, "https://example.test/page", null);
        // A rotation between page start and finish must neither report a second open nor lose the
        // listener, as the event string below confirms.
        controller.configurationChange(turned(browser));
        client.onPageFinished(webView, "https://example.test/page");
        // An error with code -2 is reported as a single error event.
        client.onReceivedError(webView, -2, "failed", "https://example.test/page");
        // Destroying the browser reports close; idling the main looper delivers any posted events
        // before the check.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("open,https://example.test/page,loaded,error,close,", events.toString());

        // An open event sent after close leaves the string unchanged, so the listener no longer
        // receives events once the browser has closed.
        BuzzAdBrowserEventManager.sendBrowserEvent(host, BuzzAdBrowserEventManager.BrowserEvent.BROWSER_OPEN, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("open,https://example.test/page,loaded,error,close,", events.toString());
    }
}
