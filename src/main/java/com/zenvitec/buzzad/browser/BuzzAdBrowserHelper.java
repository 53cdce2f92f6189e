/*
 * Starts the BuzzAdBrowser activity for a URL, passing an action bar color and the list of
 * JavaScript interface classes through the intent. It also relays browser events back to the
 * caller. The constructor registers a broadcast receiver at once, and the receiver turns each
 * browser event broadcast into a call on the optional OnBrowserEventListener. The static helpers
 * build instances of the interface classes by reflection from a WebView, dropping any class that
 * can't be built.
 */
package com.zenvitec.buzzad.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BuzzAdBrowserHelper {
    private static final String TAG = BuzzAdBrowserHelper.class.getSimpleName();

    private Context context;
    /**
     * Kept in the order added, with duplicates allowed, and copied into the launch intent by
     * openUrl.
     */
    private List<Class<? extends BuzzAdJavascriptInterface>> javascriptInterfaces = new ArrayList<>();
    private int actionBarColor = Color.BLACK;
    private OnBrowserEventListener onBrowserEventListener;

    public BuzzAdBrowserHelper(Context context) {
        this.context = context;
        // Registration happens at construction, so events that arrive before a listener is set are
        // dropped by the null check in onReceive.
        BuzzAdBrowserEventManager.registerBrowserEventBroadcastReceiver(context, broadcastReceiver);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BuzzAdBrowserEventManager.BrowserEvent browserEvent = (BuzzAdBrowserEventManager.BrowserEvent) intent.getSerializableExtra("com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowserEventManager.EXTRA_BROWSER_EVENT");

            if (browserEvent == null || onBrowserEventListener == null) {
                return;
            }

            switch (browserEvent) {
                case BROWSER_OPEN:
                    onBrowserEventListener.onBrowserOpened();
                    break;
                case BROWSER_CLOSE:
                    onBrowserEventListener.onBrowserClosed();
                    // The receiver removes itself after a close event, so no later events from
                    // this registration reach the listener, including those from another openUrl
                    // on the same helper.
                    BuzzAdBrowserEventManager.unregisterBrowserEventBroadcastReceiver(context, this);
                    break;
                case PAGE_LOAD_ERROR:
                    onBrowserEventListener.onPageLoadError();
                    break;
                case PAGE_LOADED:
                    onBrowserEventListener.onPageLoaded();
                    break;
                case URL_LOADED:
                    String url = intent.getStringExtra("com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowserEventManager.EXTRA_LOADED_URL");
                    onBrowserEventListener.onUrlLoading(url);
                    break;
            }
        }
    };


    public void openUrl(Context context, String url) {
        Intent intent = new Intent(context, BuzzAdBrowser.class);
        // NEW_TASK is needed because the given context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // The array of Class objects travels as a Serializable extra.
        intent.putExtra("com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowser.KEY_JAVASCRIPT_INTERFACES", buildJavascriptInterfaceArray());
        intent.putExtra("com.zenvitec.buzzad.benefit.presentation.web.BuzzAdBrowser.KEY_ACTION_BAR_COLOR", actionBarColor);

        // Uses the context passed here, not the one given to the constructor.
        ContextCompat.startActivity(context, intent, null);
    }

    public void setActionBarColor(int color) {
        this.actionBarColor = color;
    }

    public void setOnBrowserEventListener(OnBrowserEventListener listener) {
        this.onBrowserEventListener = listener;
    }

    // Only Class<T extends BuzzAdJavascriptInterface> is valid JavascriptInterface.
    public void addJavascriptInterface(Class<? extends BuzzAdJavascriptInterface> javascriptInterfaceClass) {
        this.javascriptInterfaces.add(javascriptInterfaceClass);
    }

    private Class<? extends BuzzAdJavascriptInterface>[] buildJavascriptInterfaceArray() {
        // A raw Class array is used because Java can't create a generic array directly. Each
        // element is copied in insertion order, and an empty list gives an empty array.
        Class<? extends BuzzAdJavascriptInterface>[] interfacesArray = new Class[javascriptInterfaces.size()];
        for (int i = 0; i < interfacesArray.length; i++) {
            interfacesArray[i] = javascriptInterfaces.get(i);
        }

        return interfacesArray;
    }

    /**
     * Preserves input order and skips classes whose instance couldn't be built. For example, three
     * classes where one lacks a matching constructor give a list of two. An empty input gives an
     * empty list.
     */
    public static List<BuzzAdJavascriptInterface> buildBuzzAdJavascriptInterfaces(WebView webView, List<Class<? extends BuzzAdJavascriptInterface>> javascriptInterfacesClass) {
        List<BuzzAdJavascriptInterface> javascriptInterfaces = new ArrayList<>();
        for (Class<? extends BuzzAdJavascriptInterface> clazz : javascriptInterfacesClass) {
            BuzzAdJavascriptInterface javascriptInterface = buildBuzzAdJavascriptInterfaceClass(webView, clazz);
            if (javascriptInterface != null) {
                javascriptInterfaces.add(javascriptInterface);
            }
        }

        return javascriptInterfaces;
    }

    private static BuzzAdJavascriptInterface buildBuzzAdJavascriptInterfaceClass(WebView webView, Class<? extends BuzzAdJavascriptInterface> javascriptInterfaceClass) {
        try {
            // getConstructor finds only a public constructor taking exactly one WebView. A class
            // without one lands in NoSuchMethodException.
            Constructor<? extends BuzzAdJavascriptInterface> constructor = javascriptInterfaceClass.getConstructor(WebView.class);
            return constructor.newInstance(webView);
        } catch (IllegalAccessException e) {
            Log.e(TAG, javascriptInterfaceClass.getSimpleName() + " doesn't have default constructor.", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed to instantiate " + javascriptInterfaceClass.getSimpleName() + ".", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "Class name is null", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Failed to instantiate " + javascriptInterfaceClass.getSimpleName() + ".", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Failed to instantiate " + javascriptInterfaceClass.getSimpleName() + ".", e);
        }

        // Null is the failure signal that buildBuzzAdJavascriptInterfaces filters out.
        return null;
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the events
     * they need.
     */
    public static class OnBrowserEventListener {
        public void onBrowserOpened() {}
        public void onUrlLoading(String url) {}
        public void onPageLoadError() {}
        public void onPageLoaded() {}
        public void onBrowserClosed() {}
    }
}
