/*
 * Subclasses supply their view through createView and may override the result and intent hooks.
 * The frame calls onResume when it pushes a page and onPause when it releases the page, and
 * resumed tracks those two calls. dismissAll closes every registered frame, not just the one
 * holding this page.
 */
package com.kwai.opensdk.certification;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Base for pages shown inside a CertificationFrame. The activity is held weakly, so getActivity()
 * can return null once the activity is collected, and runOnUiThread then skips the work.
 */
public abstract class CertificationPage {
    private WeakReference<Activity> activityRef;
    protected boolean resumed;
    protected final int codeOk = 1;
    protected final int codeNone = 0;
    protected final int codeCancel = -1;

    private Intent resultData = null;

    private int requestCode;
    private int resultCode;

    /**
     * The intent argument is not kept by this class; subclasses that need it read it themselves.
     */
    public CertificationPage(Activity activity, Intent data) {
        activityRef = new WeakReference<>(activity);
    }

    public abstract View createView();

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onResume(Activity activity) {
        this.resumed = true;
    }

    public void onNewIntent(Intent intent) {

    }

    protected void runOnUiThread(Runnable runnable) {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Each frame's top page gets onActivityResult with this page's request code, result code and
     * result data, and then the frame is released. The ConcurrentHashMap iterator tolerates
     * release removing entries mid-loop, and the final clear drops any entry still left.
     */
    public void dismissAll() {
        Map<WeakReference<Activity>, CertificationFrame> frameMap = CertificationFrame.getFrameMap();
        for (Map.Entry<WeakReference<Activity>, CertificationFrame> each : frameMap.entrySet()) {
            CertificationPage topPage = each.getValue().getTopPage();
            if (topPage != null) {
                topPage.onActivityResult(requestCode, resultCode, resultData);
            }
            if (each.getValue() != null) {
                each.getValue().release();
            }
        }

        frameMap.clear();

    }

    public void onPause() {
        resumed = false;
    }

    public Activity getActivity() {
        return activityRef.get();
    }
}
