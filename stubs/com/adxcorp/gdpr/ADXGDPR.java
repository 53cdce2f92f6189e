// Stand-in for the ad network's consent SDK, which is not served here: no consent dialog is shown,
// and each call answers once, on the main thread, that no consent was asked.
package com.adxcorp.gdpr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ADXGDPR {

    public enum ADXConsentState {
        NOT_REQUIRED
    }

    public interface ADXConsentListener {
        void onResult(ADXConsentState consent);
    }

    public static void initWithShowAdxConsent(Activity activity, String id, boolean showConsent, final ADXConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(ADXConsentState.NOT_REQUIRED);
            }
        });
    }
}
