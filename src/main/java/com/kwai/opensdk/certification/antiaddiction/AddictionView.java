/*
 * Base class for views shown in an AddictionViewContainer. It holds the activity through a weak
 * reference and provides hook methods for intents, attach and detach, and results. dismiss ends
 * every container at once: each container's top view gets a result, then all the views in it are
 * closed.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AddictionView {
    protected final int stateActive = 1;
    protected final int stateInactive = 0;
    protected final int stateNone = -1;
    protected boolean attached;
    private Intent resultIntent = null;
    private int requestCode;
    private int resultCode;
    private WeakReference<Activity> activityRef;

    public AddictionView(Activity activity, Intent intent) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public abstract View getView();

    public void parseIntent(Intent intent) {

    }

    public void dismiss() {
        // Acts on every container in the app, not only the one holding this view. Each container's
        // top view gets onActivityResult with this view's codes, then the container closes, which
        // also removes it from the concurrent map while the loop runs; the final clear empties
        // whatever is left.
        Map<WeakReference<Activity>, AddictionViewContainer> containers = AddictionViewContainer.getContainers();
        for (Map.Entry<WeakReference<Activity>, AddictionViewContainer> entry : containers.entrySet()) {
            AddictionView topView = entry.getValue().getTopView();
            if (topView != null) {
                topView.onActivityResult(requestCode, resultCode, resultIntent);
            }
            if (containers != null) {
                entry.getValue().closeAll();
            }
        }
        containers.clear();
    }

    public void onNewIntent(Intent intent) {

    }

    public void onAttached(Activity activity) {
        attached = true;
    }

    public void onDetach() {
        attached = false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns null once the activity has been garbage-collected.
     */
    public Activity getActivity() {
        return activityRef.get();
    }
}
