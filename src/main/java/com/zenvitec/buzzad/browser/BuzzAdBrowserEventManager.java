/*
 * Sends and receives BuzzAdBrowser's events inside the app process through LocalBroadcastManager,
 * all under one action string. A sender packs the BrowserEvent and the url as two extras. A
 * receiver registered here gets every event and must be unregistered with the same receiver
 * object.
 */
package com.zenvitec.buzzad.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Carries BuzzAdBrowser's events to BuzzAdBrowserHelper as local broadcasts.
 */
public class BuzzAdBrowserEventManager {
    /**
     * All five events share this action, so receivers tell them apart by EXTRA_BROWSER_EVENT.
     */
    private static final String ACTION_BROWSER_EVENT = "com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowserEventManager.ACTION_BROWSER_EVENT";
    private static final String EXTRA_BROWSER_EVENT = "com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowserEventManager.EXTRA_BROWSER_EVENT";
    private static final String EXTRA_LOADED_URL = "com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowserEventManager.EXTRA_LOADED_URL";

    public enum BrowserEvent {
        BROWSER_OPEN, URL_LOADED, PAGE_LOADED, PAGE_LOAD_ERROR, BROWSER_CLOSE
    }

    public static void registerBrowserEventBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_BROWSER_EVENT));
    }

    public static void unregisterBrowserEventBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * url is sent with URL_LOADED and may be null for the other events.
     */
    static void sendBrowserEvent(Context context, BrowserEvent event, String url) {
        Intent intent = new Intent(ACTION_BROWSER_EVENT);
        // The enum goes in as a Serializable extra.
        intent.putExtra(EXTRA_BROWSER_EVENT, event);
        // The url extra is put even when it is null.
        intent.putExtra(EXTRA_LOADED_URL, url);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
