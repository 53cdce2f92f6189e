package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.auth.UnitRequest;

/**
 * Asks for the unit's settings, which UnitSettingsListener stores in the core for the next feed.
 */
class FeedHandler {
    final String unitId;

    FeedHandler(String unitId, BuzzAdBenefitCore core) {
        this.unitId = unitId;
        new UnitRequest(unitId, new UnitSettingsListener(this, core)).send();
    }
}
