package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;

import com.kwai.opensdk.common.util.ResourceUtil;

/**
 * Resource ids by name, in the app's own package; 0 for a name it lacks.
 */
public class ResUtil {

    public static int getLayout(Context context, String name) {
        return ResourceUtil.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return ResourceUtil.getViewId(context, name);
    }

    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
