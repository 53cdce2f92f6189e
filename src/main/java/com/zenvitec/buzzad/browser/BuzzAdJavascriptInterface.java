package com.zenvitec.buzzad.browser;

import android.webkit.WebView;

/**
 * Base of the objects BuzzAdBrowser adds to its page. A subclass needs a public constructor taking
 * the WebView, and exposes its methods with @JavascriptInterface under getName().
 */
public abstract class BuzzAdJavascriptInterface {
    protected final WebView webView;

    public BuzzAdJavascriptInterface(WebView webView) {
        this.webView = webView;
    }

    /**
     * The name the page's JavaScript uses for this object.
     */
    public abstract String getName();
}
