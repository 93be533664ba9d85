/*
 * assistActivity hooks a global layout listener onto the content view. On each layout, resize sets
 * the view's height from the visible window's bottom whenever that bottom has changed.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen Activity does not shrink for the soft keyboard: this resizes its content to the
 * visible part of the window whenever that changes.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private final FrameLayout.LayoutParams params;
    private int usableHeight;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        // Expects setContentView to have been called already: the content frame's first child is
        // the view that gets resized.
        content = frame.getChildAt(0);
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom;
        if (height != usableHeight && height > 0) {
            int full = content.getRootView().getHeight();
            // On a 1920-pixel root, a visible bottom of 1100 hides 820 pixels, more than a quarter
            // (480), so the height becomes 1100. A bottom of 1850 hides only 70, so the view
            // returns to full height.
            params.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            // Remembered so that layouts which leave the visible bottom unchanged don't request
            // another layout.
            usableHeight = height;
        }
    }
}
