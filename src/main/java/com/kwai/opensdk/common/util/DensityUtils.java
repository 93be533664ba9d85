package com.kwai.opensdk.common.util;

import android.content.Context;

public class DensityUtils {

    /** dp to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
