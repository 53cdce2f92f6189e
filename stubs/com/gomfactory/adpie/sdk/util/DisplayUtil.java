// Stand-in for the AdPie SDK's display helper, which is not served here.
package com.gomfactory.adpie.sdk.util;

import android.content.Context;

public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
