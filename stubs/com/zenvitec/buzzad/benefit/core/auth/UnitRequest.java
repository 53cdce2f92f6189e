// Stand-in for the ad service's unit settings request: answers on the main looper with the unit's
// settings from AdServer's inventory, or a failure for an unknown unit.
package com.zenvitec.buzzad.benefit.core.auth;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitec.buzzad.benefit.AdServer;

import org.json.JSONObject;

public class UnitRequest {

    private final String unitId;
    private final UnitRequestListener listener;

    public UnitRequest(String unitId, UnitRequestListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void send() {
        final JSONObject unit = AdServer.unit(unitId);
        AdServer.answer(new Runnable() {
            @Override
            public void run() {
                if (unit == null) {
                    listener.onFailure(Response.<UnitResponse>error(new VolleyError("unknown unit " + unitId)));
                } else {
                    listener.onSuccess(new UnitResponse(unit.optJSONObject("settings")));
                }
            }
        });
    }

    public interface UnitRequestListener {
        void onSuccess(UnitResponse response);

        void onFailure(Response<UnitResponse> response);
    }
}
