// Stand-in for the ad service's ad client: hands over the unit's next ads from AdServer's
// inventory, or an AdError when none is left, on the main looper.
package com.zenvitec.buzzad.benefit.presentation.nativead;

import com.zenvitec.buzzad.benefit.AdServer;
import com.zenvitec.buzzad.benefit.core.ad.AdError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAdLoader {

    private final String unitId;

    public NativeAdLoader(String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(final OnAdLoadedListener listener, boolean useVideo) {
        final List<NativeAd> ads = take(1);
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onLoadError(new AdError("no fill for " + unitId));
                } else {
                    listener.onAdLoaded(ads.get(0));
                }
            }
        });
    }

    public void loadAds(final OnAdsLoadedListener listener, int count) {
        final List<NativeAd> ads = take(count);
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onLoadError(new AdError("no fill for " + unitId));
                } else {
                    listener.onAdsLoaded(ads);
                }
            }
        });
    }

    private List<NativeAd> take(int count) {
        List<NativeAd> ads = new ArrayList<>();
        for (JSONObject json : AdServer.take(unitId, "ads", count)) {
            ads.add(new NativeAd(json));
        }
        return ads;
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(NativeAd nativeAd);

        void onLoadError(AdError adError);
    }

    public interface OnAdsLoadedListener {
        void onAdsLoaded(Collection<NativeAd> ads);

        void onLoadError(AdError adError);
    }
}
