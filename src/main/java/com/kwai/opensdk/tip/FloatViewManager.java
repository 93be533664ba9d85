/*
 * Keeps at most one float button in a static field, bound to the Activity it was made for.
 * forActivity builds a new one and takes the old one down when a different Activity asks. The
 * button is an icon with a red dot, added straight to the Activity's decor view at the gravity of
 * the current location; hide removes it and show adds it again. The red dot state and the location
 * are static, so they outlive any one button and are applied at its next show. Its calls touch
 * views, so they belong on the main thread.
 */
package com.kwai.opensdk.tip;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kwai.opensdk.FloatViewInitLocation;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.util.DensityUtils;
import com.kwai.opensdk.common.util.ResourceUtil;

/**
 * The float button over the game: one at a time, on one Activity. A tap opens the user center;
 * a red dot tells of news.
 */
public class FloatViewManager {
    /** The float button now made, or null. */
    public static FloatView floatView;
    /**
     * The location used until setInitLocation is called with a non-null value.
     */
    private static FloatViewInitLocation initLocation = FloatViewInitLocation.LEFT_CENTER;
    /**
     * Remembered so that a button made later shows the dot as soon as it is shown.
     */
    private static boolean redIconStatus;

    /** The float button for this Activity; one made for another Activity is taken down first. */
    public static FloatView forActivity(Activity activity) {
        // Activities are compared by identity. The old button is removed from its Activity before
        // the new one is made.
        if (floatView == null || floatView.activity != activity) {
            destroy();
            floatView = new FloatView(activity);
        }
        return floatView;
    }

    public static void hide(Activity activity) {
        // A call from an Activity that does not own the button leaves it showing.
        if (floatView != null && floatView.activity == activity) {
            floatView.hide();
        }
    }

    public static void destroy() {
        if (floatView != null) {
            floatView.hide();
            floatView = null;
        }
    }

    /** Where the button shows from its next show on. */
    public static void setInitLocation(FloatViewInitLocation location) {
        // A null location is ignored, and the previous one stays.
        if (location != null) {
            initLocation = location;
        }
    }

    public static void setRedIconStatus(boolean hasRed) {
        redIconStatus = hasRed;
        if (floatView != null) {
            // A button that is already made changes its dot now, but a location change waits for
            // the next show.
            floatView.redDot.setVisibility(hasRed ? View.VISIBLE : View.GONE);
        }
    }

    private static int gravity(FloatViewInitLocation location) {
        // Gravity comes from the enum name. LEFT_CENTER gives LEFT with CENTER_VERTICAL, a name
        // not starting with LEFT puts the button on the right, a name ending in TOP or BOTTOM pins
        // it there, and any other name centers it vertically.
        int horizontal = location.name().startsWith("LEFT") ? Gravity.LEFT : Gravity.RIGHT;
        if (location.name().endsWith("TOP")) {
            return horizontal | Gravity.TOP;
        }
        return horizontal | (location.name().endsWith("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
    }

    public static class FloatView {
        private final Activity activity;
        private final FrameLayout button;
        private final ImageView redDot;

        FloatView(final Activity activity) {
            this.activity = activity;
            button = new FrameLayout(activity);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(ResourceUtil.getDrawableId(activity, "kwai_float_icon"));
            // The icon is 48dp square, and the dot is 12dp at the icon's top right corner.
            int size = DensityUtils.dip2px(activity, 48);
            button.addView(icon, new FrameLayout.LayoutParams(size, size));
            redDot = new ImageView(activity);
            redDot.setImageResource(ResourceUtil.getDrawableId(activity, "kwai_float_red_dot"));
            int dotSize = DensityUtils.dip2px(activity, 12);
            button.addView(redDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.RIGHT | Gravity.TOP));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the user center over the Activity this button was made for.
                    KwaiAPIFactory.createKwaiAPI().showUserCenter(activity);
                }
            });
        }

        public void show() {
            // A second show does nothing, because adding a view that already has a parent throws.
            if (isShowing()) {
                return;
            }
            redDot.setVisibility(redIconStatus ? View.VISIBLE : View.GONE);
            // The location is read at each show, so a change made while the button is hidden takes
            // effect here.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity(initLocation));
            ((ViewGroup) activity.getWindow().getDecorView()).addView(button, params);
        }

        public void hide() {
            // Hiding a button that is not shown does nothing.
            ViewGroup parent = (ViewGroup) button.getParent();
            if (parent != null) {
                parent.removeView(button);
            }
        }

        public boolean isShowing() {
            return button.getParent() != null;
        }
    }
}
