package com.kwai.opensdk.common.util;

import android.content.Context;

import com.kwai.opensdk.pay.util.PayUtil;

public class DensityUtils {

    /** dp to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return PayUtil.dipToPx(context, dpValue);
    }
}
