// Stand-in for the ad service's event tracking, which is not rebuilt here: it logs each event.
package com.zenvitec.buzzad.benefit;

import android.util.Log;

import java.util.Map;

public class BenefitBI {

    public static void trackEvent(String unitId, String category, String action, Map<String, Object> params) {
        Log.i("BenefitBI", unitId + " " + category + " " + action + " " + params);
    }
}
