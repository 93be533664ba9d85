package com.kwai.opensdk.tip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A screen of the SDK shown over the game's Activity by ActivityLauncher. A subclass builds its
 * root view in its own constructor; the launcher shows it and hands it the Activity's results.
 */
public abstract class BaseLoginView {
    private final WeakReference<Activity> activityRef;
    /** What the screen was opened for: 0 login, 3001 switch, 3002 new authorization, ... */
    protected int requestCode;
    /**
     * True until the screen closes: a subclass may start its work in its constructor, and a
     * result may come back before the launcher has shown it.
     */
    protected boolean active = true;
    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    public BaseLoginView(Activity activity, Intent intent) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public abstract View getRootView();

    public void handleIntent(Intent intent) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResult(int resultCode) {
        setResultCode(resultCode);
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /**
     * Takes the screen down; the Activity under it hears (requestCode, result code, data).
     */
    public void onClose() {
        active = false;
        ActivityLauncher launcher = ActivityLauncher.getInstance();
        if (launcher != null) {
            launcher.close(this, requestCode, resultCode, resultData);
        }
    }

    public void finish() {
        onClose();
    }
}
