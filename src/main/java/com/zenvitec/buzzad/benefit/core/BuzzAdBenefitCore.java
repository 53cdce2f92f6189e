package com.zenvitec.buzzad.benefit.core;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.auth.UnitResponse;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the config and each unit's settings, and builds the headers of the SDK's requests.
 */
public class BuzzAdBenefitCore {
    private final BuzzAdBenefitConfig config;
    private final Map<String, UnitResponse.Settings> adSettings = new HashMap<>();

    public BuzzAdBenefitCore(BuzzAdBenefitConfig config) {
        this.config = config;
    }

    /**
     * The app id, and the user profile's fields that are set.
     */
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Buzz-App-ID", config.getAppId());
        UserProfile profile = BuzzAdBenefit.getUserProfile();
        if (profile != null) {
            if (profile.getUserId() != null) {
                headers.put("Buzz-User-ID", profile.getUserId());
            }
            if (profile.getGender() != null) {
                headers.put("Buzz-User-Gender", profile.getGender().name());
            }
            if (profile.getBirthYear() != null) {
                headers.put("Buzz-User-Birth-Year", String.valueOf(profile.getBirthYear()));
            }
        }
        return headers;
    }

    public void setAdSettings(String unitId, UnitResponse.Settings settings) {
        adSettings.put(unitId, settings);
    }

    /**
     * Null until the unit's settings have arrived.
     */
    public UnitResponse.Settings getAdSettings(String unitId) {
        return adSettings.get(unitId);
    }
}
