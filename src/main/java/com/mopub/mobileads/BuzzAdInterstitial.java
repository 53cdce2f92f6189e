/*
 * Adapts a native-ad SDK to the interstitial custom-event contract. loadInterstitial reads app, ad
 * unit and countdown settings from the server extras and a birth year and gender from the local
 * extras, sets the SDK user profile, then requests one native ad. On success it wraps the ad in a
 * BenefitInterstitialDialog that is built but not shown, and tells the listener
 * onInterstitialLoaded; showInterstitial later attaches show and dismiss callbacks and displays
 * it. The dialog shows a countdown ring for mDuration seconds, then swaps it for a close button,
 * and blocks the back key until then. mDuration and mDialog are shared with the dialog, so a load
 * must come before a show, and onInvalidate tears the dialog down.
 */
package com.mopub.mobileads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adxcorp.library.standard.R;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.gomfactory.adpie.sdk.ui.progressbar.CircleProgressBar;
import com.gomfactory.adpie.sdk.util.DisplayUtil;
import com.mopub.common.ClientMetadata;
import com.mopub.mobileads.benefit.InterstitialAdView;

import java.util.Map;

public class BuzzAdInterstitial extends CustomEventInterstitial {
    /**
     * Kept so the dialog callbacks set up in showInterstitial report to the same listener that the
     * load was given.
     */
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    private static final String APP_ID = "app_id";
    private static final String ADUNIT_ID = "adunit_id";
    private static final String DURATION = "duration";
    /**
     * Countdown length in seconds, set in loadInterstitial and read by the dialog when it is
     * created and on each timer tick.
     */
    private int mDuration;
    /**
     * Null until an ad loads, and cleared again by onInvalidate.
     */
    private BenefitInterstitialDialog mDialog;
    /**
     * Keys and values callers place in the local extras. The birth year must be an Integer and the
     * gender a String, which is compared against BENEFIT_GENDER_MALE.
     */
    public static String BENEFIT_KEY_BIRTH_YEAR = "benefit_birth_year";
    public static String BENEFIT_KEY_GENDER = "benefit_gender";
    public static String BENEFIT_GENDER_MALE = "MALE";
    public static String BENEFIT_GENDER_FEMALE = "FEMALE";

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mCustomEventInterstitialListener = customEventInterstitialListener;

        // Only app_id and adunit_id are required here; duration is optional and falls back below.
        if (extrasAreValid(serverExtras)) {
            String adunitId = serverExtras.get(ADUNIT_ID);
            String appId = serverExtras.get(APP_ID);

            try {
                // A missing key hands parseInt a null, which throws just as non-numeric text does,
                // so both cases give 10 seconds. For example, "15" yields 15 and "abc" yields 10.
                mDuration = Integer.parseInt(serverExtras.get(DURATION));
            } catch (Exception e) {
                mDuration = 10;
            }

            // The SDK is initialised with the app id on every load, before the profile is set and
            // the ad is requested.
            BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(appId).build());

            // Local extras are checked only after init. A request with bad local extras still
            // initialises the SDK, then fails with a configuration error and never requests an ad.
            if (!localExtrasAreValid(localExtras)) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }

            String userId = ClientMetadata.getInstance().getMoPubIdentifier().getAdvertisingInfo().getIdentifier(false);
            Integer birthYear = (Integer) localExtras.get(BENEFIT_KEY_BIRTH_YEAR);
            String gender = (String) localExtras.get(BENEFIT_KEY_GENDER);

            // Builds on the current profile and overwrites its id, gender and birth year. Any
            // gender other than exactly "MALE", including null or lowercase text, is mapped to
            // FEMALE.
            BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile())
                    .userId(userId)
                    .gender(TextUtils.equals(BENEFIT_GENDER_MALE, gender) ? UserProfile.Gender.MALE : UserProfile.Gender.FEMALE)
                    .birthYear(birthYear)
                    .build());

            Log.d("BuzzAdInterstitial", "userId: " + userId + " birthYear: " + birthYear + " gender: " + gender);

            new NativeAdLoader(adunitId).loadAd(new NativeAdLoader.OnAdLoadedListener() {
                @Override
                public void onLoadError(AdError adError) {
                    Log.d("BuzzAdInterstitial", "onLoadError: " + adError);
                    // Every load error is reported as NO_FILL, whatever the AdError holds.
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                }

                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    Log.d("BuzzAdInterstitial", "onAdLoaded");
                    // The dialog is only constructed here. Its onCreate, and so the countdown,
                    // runs when showInterstitial shows it.
                    mDialog = new BenefitInterstitialDialog(context, nativeAd);

                    customEventInterstitialListener.onInterstitialLoaded();
                }
            }, true);
        } else {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        // If this runs before a successful load, mDialog is null and the first call throws. The
        // catch then reports NETWORK_NO_FILL instead of letting the exception escape.
        try {
            // Listeners are attached just before show, so shown and dismissed events reach the
            // stored listener. Closing the shown dialog by the close button, the ad view's close
            // action, the back key or onInvalidate all lead to onInterstitialDismissed.
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    mCustomEventInterstitialListener.onInterstitialShown();
                }
            });
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mCustomEventInterstitialListener.onInterstitialDismissed();
                }
            });
            mDialog.show();
        } catch (Exception e) {
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        // Checks only that the keys are present, so an empty id still passes.
        return (serverExtras != null && serverExtras.containsKey(APP_ID) && serverExtras.containsKey(ADUNIT_ID));
    }

    private boolean localExtrasAreValid(Map<String, Object> localExtras) {
        // Checks presence only; the value types are relied on by the casts in loadInterstitial.
        return (localExtras != null && localExtras.containsKey(BENEFIT_KEY_BIRTH_YEAR) && localExtras.containsKey(BENEFIT_KEY_GENDER));
    }

    @Override
    protected void onInvalidate() {
        // Guarded because invalidation can come before any ad has loaded, or after an earlier
        // invalidation.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

    }

    /**
     * Translucent dialog with no title bar that hosts the ad view and a timed close control. It
     * reads the outer mDuration, so the countdown uses whatever the last load parsed.
     */
    private class BenefitInterstitialDialog extends Dialog {
        private NativeAd mNativeAd;
        private RelativeLayout mContentLayout;
        private CircleProgressBar mCircleProgressBar;
        private ImageView mCloseButton;
        private Handler mHandler;
        /**
         * Seconds elapsed since the countdown started; the ring shows mDuration minus this.
         */
        private int mProgress = 0;


        public BenefitInterstitialDialog(Context context, NativeAd nativeAd) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            mNativeAd = nativeAd;
            // Created without a looper argument, so it binds to the looper of the thread that
            // builds the dialog, and the timer ticks run on that thread.
            mHandler = new Handler();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must contain benefit_content_layout, a RelativeLayout that every view
            // below is added to.
            setContentView(R.layout.benefit_interstitial_view);

            mCircleProgressBar = new CircleProgressBar(getContext());
            mCircleProgressBar.setTimerMode(true);
            mCircleProgressBar.setColor(0x80F1ECE1, 0xB344C8E5, Color.WHITE);
            mContentLayout = (RelativeLayout) findViewById(R.id.benefit_content_layout);
            InterstitialAdView interstitialAdView = new InterstitialAdView(getContext());
            interstitialAdView.populateAd(mNativeAd);
            interstitialAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The ad view's own close action dismisses at once, whatever the countdown state.
            interstitialAdView.setOnCloseClickListener(new InterstitialAdView.OnCloseClickListener() {
                @Override
                public void onCloseClick() {
                    dismiss();
                }
            });
            mContentLayout.addView(interstitialAdView);

            mCloseButton = new ImageView(getContext());
            // A 26dp square with 13dp margins puts the button's centre 26dp from the top and right
            // edges. That is the same point as the 32dp ring with 10dp margins (10 + 16 = 26), so
            // the button appears exactly where the ring was.
            RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 26), DisplayUtil.dpToPx(getContext(), 26));
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int closeButtonMargin = DisplayUtil.dpToPx(getContext(), 13);
            closeButtonLayoutParams.setMargins(closeButtonMargin, closeButtonMargin, closeButtonMargin, closeButtonMargin);
            mCloseButton.setLayoutParams(closeButtonLayoutParams);
            // Close button icon, embedded as a base64 PNG
            try {
                byte[] decodedString = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAMAAAADACAYAAABS3GwHAAAMJUlEQVR42u2dy5HiOhuGvZ+pIgRCYNuXBSEQAiEQAiE4BIfg1XQvqZrpWRMCIVDdAQx/f/zyOUwfLEu2JOvyvFVaNrjx+0rfXVUFAAAAAAAAAAAAAAAAAAAAAAAAAAAAAOA/uFwua7X2N6v98+fPwXZ9/l1z8xlb9blLfmUQC9F3QlJF1vMlID6/86S+d6+eY81bAb7IvlIkk538dIkYShT159p8rgVvD4wh/EKZHG3ond0DjkoQnBBAS/ql7PJqB80ZDacD+GunL4D093BWYljBhDJ3+8aHeXM4HK5rv99f1263u6zX61FL/rb7nO5zPZpJW06F/Im/cbHbn8/nf0i+3W6vZF0sFhf5ilBLvlO+u67r67PIM3EqgF7iq11uFE6n06VpmivhVqtVUKLbrOVyeX1GeVZ55olocZzz2PFPY00ZMUFiJrypICaaTi0nQppx++MY0gthQpszIZb8T/K/tW07RQhkoROI6rS25o3Y8rJb5kZ63ckg//NIM6nGWY6T/HubqI7shJvNphjS9y35DUacCvI772BdguaOOIgp2/U+TwWJKI0ou8A/mHnXN97xc7TtffgKIgTLsOoeNgbe9U3j+UL8kux710LgNIiP/Fuj1ObxeE0WQebpppGFjyDHxhaW+iN/Y5Kllfg95HXvLMumYlFwR6QotKOLne9/WfgHR/IGbsi/HgpvyguRJA8EDbMkimZ4GmAS+bb35UWw68+zxNQ0BCLwQX7JZkLEeZcEGgxPAzLIFuSvh0weIjxxhUwlwWjoFyCCKZEeqV8hkxvnkhPZwEFGBGPJL7sM9n78DrKJCGC7Jfkl/AbBshJBA+v/T/zFUFkDIc40l4Ff0EB+yI8IChbA0RX5n5+fLy8vL5dv375BPE/r+/fvl9fX18vDwwMicED+dijBZUP+j4+P69/9/PkTEXgi/+/fv6+/8fv7u7UIDHIFNQ7vTW+uabTnlvwdEIE/8ncQETw+PlrlCgxEsC2B/PVQqHPMzv8ViMAf+T2LYFNseYNNnF9HfkTgn/weRXDOsrFGDafSmj0udn5EEI78tyJ4enpyJgI1y2mRE/lXupLmsQ6vKRCBP/JPEcFAsqzNJtavC3falDOPIT8i8E/+sSKQjPEAdjkIoNFVdZo2rE8hPyLwT/4O8o5sRCCtlgNYpUx+rdNrWtXpgvyIwD/5x4pAqkiz8wfUDP7z1CyvS/IjAv/kHyuCgckT6WWKdTU+NrF+KW/wAUTgj/wdfvz4YeUUD8wq3aS0++9dRHxkCUl//frl5QXJ55YsAp/kH7PBSJffQH5gkbzpM2ZKGyLIn/zVzdiVpEcw6kyfKQOrEEH+5O/WgCm0inn33+iGVk19cYggf/IP5Qdkg4054XWeGu9HBGWT39AU2sYogL0P0wcRlEf+oVIJyQ0ks/vbRn0QAeTvluSKkjgFdOUOPgdYIYJ8yd+tvhsuozkFVNhzcokzIoD8I3ID2xgEULuM+SMCyJ/MKaCz/W3KHVIQgRAK8s9TQjJwCmzmFMB+7t3/64svXQS5kd/gFJgvL6BKVWff/RFB3uQ36BtYzrH7b6fW+SMCyO+oRKKeY/c/zBX5QQTlkb/S30hzjib0GdMszxJEUAr5u+xwFM6wVDfcewI5omI0DXIVQUnkr4bnjDYhBXB3ykOsM/xzFEGJ5B9whs+zmz9zhD5LFEGp5DdwhjeYP5mLoHTyz24G9Zk/rkueEQHktzWDvJdGqNKHKGP/tkR6e3vzQiT5XB8igPx/L81YxZVPAWxSNX9SFgHkt5ojtPMpgCa20ofcRQD5rZtl2uD2f8oX2cUsAsg/qnH+HNz+T/3y6hhFAPkj8wOkuzEX+z92EUD+yX7A1ocA9jnZ/7GKAPKbL81U6b0PAbQpx/9TEAHkd9Mp5qVJpq/5xefUh5JEAPntl5TeBHOEc3WAYxAB5B+/+uCa/HdjTuKF5/rDhhIB5PfTKyzGifcIUCzdXymLAPJ7iwRtXApgn1L9f0p1OJA/gUhQnwDky0v4kVMSQWlXP2n6hJ0KoM2tBCJHEZR471mQUGjfBIgcQ6CpiqDUS/8QACIo+sbLvqI41wI4pdYDXIoIuO618p8M0yQbil5ziwDyB0qGIYD4RAD5EUCxIoD8CKBYEUB+BFCsCCA/AkAACAABYAIhAgSAE8xvjwAIg/IOwgjgXFI3GImwLARwpBaIUojsV19fMMVwFMNRDYoAKIcuVQAXlzNCpfux9I4wGmLSuiuAlkhaIukJdiiA7d0zpm0hPyKIVQBOp0IUPRbF5+gSWYgg/rlAyxKTYSGGVsnyeWdZ7iI4Ho9+k2BD2eBc2yJDTmxDBBG3Qw6FQsULh/zTTRNEEGlD/M0J0JQQCZpzVicisFuae8JqHwLY5e4IxzCoFhE4iQB5uSEm6wnRMU1pRgSTI0B+7gru/baELsmOnfyIIEIHeMgRTvmapJjn8yOCSK5HGiqJSDUjnMLlFIhgxqnQphnhFBNiKd3MgggisP+HusNSygekeC2RbxFMudE+9JJOxOD2/40A7t4VkMp9wSnfySXPjgi0JdBNCAFsUw2H5nAhHSKorpttsPj/HQH0nj8xm0E53cZYsgg05o9gUYVAX1lErNGgHK8iLVUEmvKHtgqFPjMoxurQnO/hLVEEmujPtgqJvmhQTMVxJVxCXZII+kagKC4uQgvgrhl0Op0gPyIIXfzWVKGh6xKb+/rUkshfkghkc50l+WVbGzTnKVAi+UsQQZ/zKxc4VnNBIp99P9gcQ7NKJn/uItDs/rtqTvRdoRq6UQby//1bvL29efkt5HNDi0AT+gzv/NqEREOdApA/bxFodv99FQP6ToEQvgDkz1sEUe/+JqeAz2YZyJ+/CKLf/YdOASmS83GRBuTPXwSappd4dn+TZhnXpdKQP38RyKYpm2cSu/9QXsClQwz5yxBBXdfp7P43p8Cq76nFlptqCkH+MkSgufQifNHbCBH0SndKoRzkL0cEfQNvLy4vvvPcMHN2aQpB/nJEoCl4u9KnSgE6h9g2KgT5yxFB37BbhbpKCX3l0radY6+vr5A/URHIu7OJ+mhMn3gdX50p1JcbsEmQPT4+Xt7f3yF/Ytl0eWcPDw8uGt3TMX1sTCEbf8ClCCC/fxHYkl9T7jBPs0uoqJD4A6aDdV2IAPL7F4Et+XV2v7IgFlXq0CXIbPIDT09Po0UA+f2LwJb88t41tT7zdXqFDo2K8+NTBJDfvwjGkF/j9M7f6BIyS2xbLyQi+Pj4gPyRiMCW/AZOb1vlCF3ZtA8RQH7/IvBA/mMWdv8Yp9ilCCC/fxGMIb+mxLmL9y+r3KFLkrkQAeT3L4Ix5B8Id+bj9E6NDNmK4Pn5+R8RQH7/IvBE/m1VElRkSBsGkMkSptEhEcHLywvk9ywCKW+wjfZo5nnmGfFxKQKbECkrvpvcNV1deWR6Q4jAJmPMgvyIgDX7FUaQf4QIhhxj+VFTvpO4hDXQ0NLV+Bxg/MgQqY8pEyw3UxwMnN14JzpEJoLBbUR+bEyieG5tHyhqKzPU6bNsojOJUrqfuFSTR2V4N7Dagwg6k4hQafgoz0A15y35V7B5vAhWQxGirq+A0yDMkqFVBlGei/LnlrA4QJj09jSI7abKnGx9Q+IT5pzLOe58g5huq0x9yYZiGOHB5AkggrWuu+xrGQVm0bTQpmZGJybPzCZRY/pWEIL9jm9h5xPlmVEIG9PToMsdzH2Fa2bEZ9dP7TToTgQRAqHTf53bgTbFvpElaxgYkW8wVEt0d+Dk545XYkZZdnupqzLM4H4l/g7GxSuEnY1ZdJtHEELkHkKVk09ms45EnXXDemZm0V43m3TIVxAx5HAyiKA70lva9l/tfEKbiQqhHnMi3J4MYh8LiVI4HcSvkYiXmHaGpQo4uIUIYTf2RLgnCDkhxHmc25GWZ5BncUT4LqSJqZN56LS9OISYFmI2iTAkAy07sBDThQklnyGfJZ8pny1El++ydV5NmlQoVy5LCMspfkIOUP97jX2PGNbK3j0Xwv2GzC3QiaHO6WS42ekhPbA2k6Qpp0lJEOpZG/XsRHGAU0Gsle9wiEEU8gzKgd2rZ4PwILgwVp0wlPl0UKQ8uyK4+rz6hug4rgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAKiq/wFGKip5hqaGrQAAAABJRU5ErkJggg==", 0);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                mCloseButton.setImageBitmap(decodedBitmap);
            } catch (Exception ignored) {

            }
            // Hidden until the countdown ends, when a timer tick makes it visible.
            mCloseButton.setVisibility(View.GONE);
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 32), DisplayUtil.dpToPx(getContext(), 32));
            progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int progressMargin = DisplayUtil.dpToPx(getContext(), 10);
            progressLayoutParams.setMargins(progressMargin, progressMargin, progressMargin, progressMargin);
            mCircleProgressBar.setLayoutParams(progressLayoutParams);
            mCircleProgressBar.setVisibility(View.VISIBLE);
            // Max and starting progress both equal mDuration, so the ring starts full and drains
            // as the ticks lower it.
            mCircleProgressBar.setMax(mDuration);
            mCircleProgressBar.setProgress(mDuration);

            // Added after the ad view, so both controls sit above it, with the ring added last and
            // drawn on top.
            mContentLayout.addView(mCloseButton);
            mContentLayout.addView(mCircleProgressBar);

            // The first tick comes one second after creation, and each tick reschedules itself
            // until the time runs out.
            mHandler.postDelayed(updateTimeRunnable, 1000);

        }

        // Counts down once per second, then swaps the timer for the close button
        private Runnable updateTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // With mDuration 10, the ticks set progress to 9, 8, and so on down to 0. The
                // tenth tick, about ten seconds in, hides the ring and shows the close button. A
                // duration of zero or less ends on the first tick.
                mProgress++;

                if (mCircleProgressBar != null) {
                    mCircleProgressBar.setProgress(mDuration - mProgress);
                    mCircleProgressBar.setVisibility(View.VISIBLE);
                }
                if (mProgress >= mDuration) {
                    mCircleProgressBar.setVisibility(View.GONE);
                    mCloseButton.setVisibility(View.VISIBLE);
                } else {
                    // Rescheduling stops once the limit is reached, so no tick runs after the
                    // close button appears.
                    mHandler.postDelayed(updateTimeRunnable, 1000);
                }
            }
        };

        @Override
        public void onBackPressed() {
            // Back is ignored while the countdown runs. Once the close button shows, back
            // dismisses the dialog as usual.
            if (mCloseButton.getVisibility() == View.VISIBLE) {
                super.onBackPressed();
            }
        }
    }
}
