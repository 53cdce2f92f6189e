// Stand-in for the ad service's servers (ads, articles, unit settings), which are not rebuilt here.
// The inventory starts empty (no fill, unknown unit) and one call to fill() sets it; the client
// stand-ins take from it and answer on the main looper.
package com.zenvitec.buzzad.benefit;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdServer {

    private static JSONObject inventory = new JSONObject();

    /**
     * Replaces the inventory: {"UNIT_ID": {"ads": [{"title", "description", "reward"}],
     * "articles": [{"title", "url"}], "settings": {"AD": 1, "CONTENT": 5}}}.
     */
    public static void fill(String json) throws JSONException {
        inventory = new JSONObject(json);
    }

    /** The unit's entry, or null for an unknown unit. */
    public static JSONObject unit(String unitId) {
        return inventory.optJSONObject(unitId);
    }

    /** Takes up to count of the unit's next items of the kind ("ads" or "articles"). */
    public static List<JSONObject> take(String unitId, String kind, int count) {
        List<JSONObject> items = new ArrayList<>();
        JSONObject unit = unit(unitId);
        JSONArray array = unit == null ? null : unit.optJSONArray(kind);
        while (array != null && array.length() > 0 && items.size() < count) {
            items.add(array.optJSONObject(0));
            array.remove(0);
        }
        return items;
    }

    public static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
