/*
 * Runs BuzzAdInterstitial end to end in one test. The proxy listener prints every callback with
 * its arguments and calls showInterstitial as soon as onInterstitialLoaded arrives, so one idle of
 * the main looper both loads and shows. The visible dialog is then drawn into a bitmap and saved
 * as a PNG for viewing. Native graphics mode is what lets Robolectric draw real pixels.
 */
package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mopub.common.ClientMetadata;
import com.zenvitec.buzzad.benefit.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Example (see README): plays MoPub's part for BuzzAdInterstitial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterstitialExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialises ClientMetadata with the activity before the load reads the advertising id
        // from it.
        ClientMetadata.getInstance(activity);
        // The inventory key matches the adunit_id given below.
        AdServer.fill("{\"example-unit\": {\"ads\": [{\"title\": \"Example ad\", \"description\": \"An ad of the stand-in inventory\", \"reward\": 5}]}}");

        final BuzzAdInterstitial interstitial = new BuzzAdInterstitial();
        CustomEventInterstitial.CustomEventInterstitialListener listener = (CustomEventInterstitial.CustomEventInterstitialListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CustomEventInterstitial.CustomEventInterstitialListener.class}, (proxy, method, args) -> {
                    System.out.println(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    if (method.getName().equals("onInterstitialLoaded")) {
                        // Showing from inside the loaded callback is what puts the dialog up
                        // before the snapshot.
                        interstitial.showInterstitial();
                    }
                    return null;
                });
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("app_id", "example-app");
        serverExtras.put("adunit_id", "example-unit");
        // The clock is never advanced here, so the snapshot shows the dialog during its
        // five-second countdown.
        serverExtras.put("duration", "5");
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put(BuzzAdInterstitial.BENEFIT_KEY_BIRTH_YEAR, 1990);
        localExtras.put(BuzzAdInterstitial.BENEFIT_KEY_GENDER, BuzzAdInterstitial.BENEFIT_GENDER_FEMALE);

        interstitial.loadInterstitial(activity, listener, localExtras, serverExtras);
        shadowOf(Looper.getMainLooper()).idle();

        // The decor view is the top of the dialog's window, so the picture covers the whole
        // dialog.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/interstitial.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
