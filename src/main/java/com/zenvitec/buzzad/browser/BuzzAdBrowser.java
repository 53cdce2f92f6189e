/*
 * Builds the whole screen from one WebView with JavaScript on, then configures it from the
 * launching intent before any page loads. It sets the action bar colour, adds the JavaScript
 * objects, and installs a WebViewClient that forwards page events. Every event leaves through
 * BuzzAdBrowserEventManager as a local broadcast. BROWSER_OPEN is sent ahead of the first load,
 * the url events follow as pages start, finish or fail, and BROWSER_CLOSE comes from onDestroy.
 */
package com.zenvitec.buzzad.browser;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

/**
 * In-app browser opened by BuzzAdBrowserHelper: shows the intent's url under an action bar of the
 * given colour, with the given JavaScript interfaces, and reports its events to the helper.
 */
public class BuzzAdBrowser extends AppCompatActivity {
    /**
     * Intent extra keys read only in onCreate; a launching intent that lacks them gets a black
     * action bar and no JavaScript objects.
     */
    private static final String KEY_JAVASCRIPT_INTERFACES = "com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowser.KEY_JAVASCRIPT_INTERFACES";
    private static final String KEY_ACTION_BAR_COLOR = "com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowser.KEY_ACTION_BAR_COLOR";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        // The bar is null under a theme without one, and then the colour extra is ignored.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getIntent().getIntExtra(KEY_ACTION_BAR_COLOR, Color.BLACK)));
        }

        // The extra holds an array of BuzzAdJavascriptInterface subclasses, not instances; when it
        // is absent no objects are added.
        Class<? extends BuzzAdJavascriptInterface>[] classes = (Class<? extends BuzzAdJavascriptInterface>[]) getIntent().getSerializableExtra(KEY_JAVASCRIPT_INTERFACES);
        if (classes != null) {
            // BuzzAdBrowserHelper receives this WebView along with the classes, matching the
            // WebView constructor every subclass must have.
            List<BuzzAdJavascriptInterface> interfaces = BuzzAdBrowserHelper.buildBuzzAdJavascriptInterfaces(webView, Arrays.asList(classes));
            for (BuzzAdJavascriptInterface javascriptInterface : interfaces) {
                // Registered before loadUrl below, so the first page can already call them by
                // name.
                webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getName());
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // URL_LOADED is sent when a page starts, carrying the url being loaded;
                // PAGE_LOADED follows when it finishes.
                BuzzAdBrowserEventManager.sendBrowserEvent(BuzzAdBrowser.this, BuzzAdBrowserEventManager.BrowserEvent.URL_LOADED, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BuzzAdBrowserEventManager.sendBrowserEvent(BuzzAdBrowser.this, BuzzAdBrowserEventManager.BrowserEvent.PAGE_LOADED, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the failing url is passed on; the error code and description are dropped.
                BuzzAdBrowserEventManager.sendBrowserEvent(BuzzAdBrowser.this, BuzzAdBrowserEventManager.BrowserEvent.PAGE_LOAD_ERROR, failingUrl);
            }
        });

        // Sent before the first load, so a receiver sees the open ahead of any url event.
        BuzzAdBrowserEventManager.sendBrowserEvent(this, BuzzAdBrowserEventManager.BrowserEvent.BROWSER_OPEN, null);
        // The address is the intent's data, not an extra.
        webView.loadUrl(getIntent().getDataString());
    }

    @Override
    protected void onDestroy() {
        // Reported before the WebView is destroyed and before super.onDestroy.
        BuzzAdBrowserEventManager.sendBrowserEvent(this, BuzzAdBrowserEventManager.BrowserEvent.BROWSER_CLOSE, null);
        webView.destroy();
        super.onDestroy();
    }
}
