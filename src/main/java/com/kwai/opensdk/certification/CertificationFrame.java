/*
 * Shows certification pages over an activity by adding a full-screen translucent mask to the
 * window's decor view and stacking page views inside it. A static map links each activity, held
 * weakly, to its frame. attach builds and registers a frame, findByActivity looks one up, and
 * release undoes both the window attachment and the registration. pushPage moves a page to the top
 * of the stack, adds its view to the mask and then calls the page's onResume.
 */
package com.kwai.opensdk.certification;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.opensdk.common.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CertificationFrame {
    /**
     * Keys are the frames' own WeakReference objects, which compare by identity, so looking up an
     * activity means scanning entries and comparing referents, as findByActivity does.
     */
    private static Map<WeakReference<Activity>, CertificationFrame> frameMap = new ConcurrentHashMap<>();

    private List<CertificationPage> pageStack = new ArrayList<>();
    private final FrameLayout maskLayout;

    private WeakReference<Activity> activityRef;

    /**
     * The mask starts hidden and is added to the decor view at once; it becomes visible only when
     * showTopPage finds a page.
     */
    public CertificationFrame(Activity activity) {
        activityRef = new WeakReference<>(activity);
        maskLayout = new FrameLayout(activity);
        maskLayout.setBackgroundColor(Color.parseColor("#88000000"));
        // blankClickListener is a field initializer, so it is already set here. The empty listener
        // makes the mask clickable, so taps on it are consumed instead of reaching the activity
        // content below.
        maskLayout.setOnClickListener(blankClickListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskLayout.setLayoutParams(layoutParams);
        maskLayout.setVisibility(View.GONE);
        attachToWindow();
    }

    /**
     * Each call creates and registers a new frame and adds another mask to the window, so callers
     * check findByActivity first, as CertificationManager.certify does.
     */
    public static CertificationFrame attach(Activity activity) {
        CertificationFrame frame = new CertificationFrame(activity);
        frameMap.put(frame.activityRef, frame);
        return frame;
    }

    public static Map<WeakReference<Activity>, CertificationFrame> getFrameMap() {
        return frameMap;
    }

    public static CertificationFrame findByActivity(Activity activity) {
        for (Map.Entry<WeakReference<Activity>, CertificationFrame> each : frameMap.entrySet()) {
            // Entries whose activity has been collected are skipped, not removed.
            if (each != null && each.getKey() != null && each.getKey().get() != null) {
                if (activity.equals(each.getKey().get())) {
                    return each.getValue();
                }
            }
        }
        return null;
    }

    public static boolean hasFrames() {
        return frameMap.size() > 0;
    }

    private void unregister() {
        detachFromWindow();
        try {
            frameMap.remove(activityRef);
        } catch (Exception e) {
            Logger.e("CertificationFrameViewC", "release exception");
        }
    }

    private View.OnClickListener blankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private FrameLayout.LayoutParams createMaskParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Removing the page first keeps it from appearing twice: pushing a page already in the stack
     * moves it to the top.
     */
    public void pushPage(CertificationPage page) {
        pageStack.remove(page);
        pageStack.add(page);
        showTopPage();
        page.onResume(activityRef.get());
    }

    public void attachToWindow() {
        ViewGroup decorView = (ViewGroup) activityRef.get().getWindow().getDecorView();
        decorView.addView(maskLayout);
    }

    public void detachFromWindow() {
        ViewGroup decorView = (ViewGroup) maskLayout.getParent();
        if (decorView != null) {
            decorView.removeView(maskLayout);
        }
    }

    /**
     * Adds the top page's freshly created view on top of any views already in the mask; this
     * method does not remove earlier page views.
     */
    public void showTopPage() {
        if (pageStack.size() > 0) {
            maskLayout.setVisibility(View.VISIBLE);
            CertificationPage certificationPage = pageStack.get(pageStack.size() - 1);
            if (certificationPage != null) {
                View pageView = certificationPage.createView();
                maskLayout.addView(pageView, createMaskParams());
            }
        }
    }

    public CertificationPage getTopPage() {
        if (pageStack.size() > 0) {
            return pageStack.get(pageStack.size() - 1);
        }
        return null;
    }

    /**
     * Pages are paused before their views are removed; unregister then takes the mask off the
     * window and drops this frame from the map.
     */
    public void release() {
        for (CertificationPage page : pageStack) {
            page.onPause();
        }
        maskLayout.removeAllViews();
        unregister();
        pageStack.clear();

    }
}
