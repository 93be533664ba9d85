/*
 * Resolves resources by name at run time through Resources.getIdentifier, always searching the
 * given context's own package. This lets views, layouts, drawables, animations and strings be
 * reached without compiled R constants. getIdentifier returns 0 for an unknown name, and the ID
 * getters pass that 0 straight back.
 */
package com.kwai.opensdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ResourceUtil {

    /**
     * @return 0 if drawableName not found
     */
    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static View findViewByResName(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    public static View findChildViewByResName(Context context, View parentView, String idName) {
        // The id name is resolved in the context's package, and the view is then searched for only
        // beneath parentView.
        return parentView.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    public static int getViewId(Context context, String viewName) {
        return context.getResources().getIdentifier(viewName, "id", context.getPackageName());
    }

    public static String getStringByResName(Context context, String stringName) {
        // Unlike the ID getters, an unknown name here does not come back as 0. getString is called
        // with id 0, which throws Resources.NotFoundException.
        return context.getResources().getString(context.getResources().getIdentifier(stringName, "string", context.getPackageName()));
    }
}
