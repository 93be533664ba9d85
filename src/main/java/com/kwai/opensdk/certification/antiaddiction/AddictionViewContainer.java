/*
 * Keeps one full-window translucent overlay per activity, added to the activity's decor view, and
 * stacks AddictionViews inside it. A static map, keyed by weak references to the activities, holds
 * every container that create has made. getContainer finds a container by its activity, and
 * closeAll detaches the views, removes the overlay and drops the container from the map. push
 * moves a view to the end of the list, shows the overlay and adds that view on top.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddictionViewContainer {
    /**
     * Each key is the container's own WeakReference object. Removal must use that same reference,
     * while lookups compare the referenced activities, because a WeakReference is equal only to
     * itself.
     */
    private static Map<WeakReference<Activity>, AddictionViewContainer> containers = new ConcurrentHashMap<WeakReference<Activity>, AddictionViewContainer>();
    private List<AddictionView> views = new ArrayList<AddictionView>();
    private final FrameLayout overlay;
    private WeakReference<Activity> activityRef;
    /**
     * Takes taps on the dimmed background so they do not reach the activity beneath.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public AddictionViewContainer(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.parseColor("#88000000"));
        overlay.setOnClickListener(emptyClickListener);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Stays hidden until showTopView has a view to show, although the constructor adds it to
        // the window at once.
        overlay.setVisibility(View.GONE);
        addToWindow();
    }

    /**
     * Only containers made here enter the static map; a container built with the constructor alone
     * is invisible to getContainer and hasContainers.
     */
    public static AddictionViewContainer create(Activity activity) {
        AddictionViewContainer container = new AddictionViewContainer(activity);
        containers.put(container.activityRef, container);
        return container;
    }

    public static Map<WeakReference<Activity>, AddictionViewContainer> getContainers() {
        return containers;
    }

    /**
     * A linear scan: entries whose activity has been collected are skipped, and null is returned
     * when nothing matches.
     */
    public static AddictionViewContainer getContainer(Activity activity) {
        for (Map.Entry<WeakReference<Activity>, AddictionViewContainer> entry : containers.entrySet()) {
            if (entry != null && entry.getKey() != null && entry.getKey().get() != null && activity.equals(entry.getKey().get())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static boolean hasContainers() {
        return containers.size() > 0;
    }

    private void destroy() {
        removeFromWindow();
        containers.remove(activityRef);
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void push(AddictionView addictionView) {
        // Removing the view first means one pushed twice is not listed twice; it just moves to the
        // top.
        views.remove(addictionView);
        views.add(addictionView);
        showTopView();
        // Passes null to onAttached if the activity has already been collected.
        addictionView.onAttached(activityRef.get());
    }

    public void addToWindow() {
        // Needs the activity to still exist; if activityRef.get() returns null, this line throws.
        ViewGroup decor = (ViewGroup) activityRef.get().getWindow().getDecorView();
        decor.addView(overlay);
    }

    public void removeFromWindow() {
        ViewGroup decor = (ViewGroup) overlay.getParent();
        if (decor != null) {
            decor.removeView(overlay);
        }
    }

    public void showTopView() {
        if (views.size() > 0) {
            overlay.setVisibility(View.VISIBLE);
            AddictionView topView = views.get(views.size() - 1);
            if (topView != null) {
                View view = topView.getView();
                // Only the top view is added; views added earlier stay in the overlay beneath it. A
                // view already there is taken out first, so it comes back on top.
                overlay.removeView(view);
                overlay.addView(view, createLayoutParams());
            }
        }
    }

    public AddictionView getTopView() {
        // Returns null when the stack is empty.
        return views.size() > 0 ? views.get(views.size() - 1) : null;
    }

    public void closeAll() {
        // Every view is detached before the overlay is emptied and leaves the window. The list is
        // cleared last, so getTopView returns null afterwards.
        for (AddictionView addictionView : views) {
            addictionView.onDetach();
        }
        overlay.removeAllViews();
        destroy();
        views.clear();
    }
}
