/*
 * Handles the reply to a unit request by storing the returned settings in the core under the
 * handler's unit ID.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.android.volley.Response;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.auth.UnitRequest;
import com.zenvitec.buzzad.benefit.core.auth.UnitResponse;

class UnitSettingsListener implements UnitRequest.UnitRequestListener {
    final FeedHandler handler;
    final BuzzAdBenefitCore core;

    UnitSettingsListener(FeedHandler handler, BuzzAdBenefitCore core) {
        this.handler = handler;
        this.core = core;
    }

    @Override
    public void onSuccess(UnitResponse response) {
        core.setAdSettings(handler.unitId, response.getSettings());
    }

    /**
     * A failed request is ignored, so any settings already stored for the unit stay as they were.
     */
    @Override
    public void onFailure(Response<UnitResponse> response) {
    }
}
