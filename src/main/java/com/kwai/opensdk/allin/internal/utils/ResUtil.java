package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;

/**
 * Resource ids by name, in the app's own package; 0 for a name it lacks.
 */
public class ResUtil {

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return id(context, name, "string");
    }
}
