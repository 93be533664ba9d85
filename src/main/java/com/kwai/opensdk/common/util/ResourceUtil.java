package com.kwai.opensdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Names are resolved at run time against the context's own package, so each name must exist there
 * as a resource of the requested type.
 */
public final class ResourceUtil {

    /**
     * @return 0 if res_drawable_name not found
     */
    public static int getDrawableId(Context context, String res_drawable_name) {
        return context.getResources().getIdentifier(res_drawable_name, "drawable", context.getPackageName());
    }

    /**
     * An unknown name gives id 0, and findViewById then returns null.
     */
    public static View findViewByResName(Activity activity, String res_id_name) {
        return activity.findViewById(activity.getResources().getIdentifier(res_id_name, "id", activity.getPackageName()));
    }

    public static View findChildViewByResName(Context context, View parent_view, String res_id_name) {
        return parent_view.findViewById(context.getResources().getIdentifier(res_id_name, "id", context.getPackageName()));
    }

    public static int getLayoutId(Context context, String res_layout_name) {
        return context.getResources().getIdentifier(res_layout_name, "layout", context.getPackageName());
    }

    public static int getAnimId(Context context, String res_anim_name) {
        return context.getResources().getIdentifier(res_anim_name, "anim", context.getPackageName());
    }

    public static int getViewId(Context context, String viewName) {
        return context.getResources().getIdentifier(viewName, "id", context.getPackageName());
    }

    /**
     * An unknown name gives id 0, which getString rejects with Resources.NotFoundException instead
     * of returning null.
     */
    public static String getStringByResName(Context context, String res_string_name) {
        return context.getResources().getString(context.getResources().getIdentifier(res_string_name, "string", context.getPackageName()));
    }
}
