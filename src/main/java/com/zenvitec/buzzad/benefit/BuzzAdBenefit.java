package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

/**
 * Entry point of the SDK: init keeps the app's config, and the user profile travels with every
 * request through the core's request headers.
 */
public class BuzzAdBenefit {
    private static BuzzAdBenefit instance;
    private static UserProfile userProfile;

    private final BuzzAdBenefitCore core;

    private BuzzAdBenefit(BuzzAdBenefitCore core) {
        this.core = core;
    }

    public static void init(Context context, BuzzAdBenefitConfig config) {
        instance = new BuzzAdBenefit(new BuzzAdBenefitCore(config));
    }

    public static BuzzAdBenefit getInstance() {
        return instance;
    }

    public BuzzAdBenefitCore getCore() {
        return core;
    }

    public static UserProfile getUserProfile() {
        return userProfile;
    }

    public static void setUserProfile(UserProfile profile) {
        userProfile = profile;
    }
}
