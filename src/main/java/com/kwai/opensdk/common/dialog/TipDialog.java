/*
 * Shows a tip overlay inside an Activity: it inflates a layout found by resource name, fills in
 * title, message and button texts, and adds the view full size to the window's decor view. The ok
 * button calls the caller's listener and then removes the overlay. A tap on the overlay itself
 * removes it without calling the listener. With a null activity, nothing is shown and the listener
 * is called at once with a null view.
 */
package com.kwai.opensdk.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwai.opensdk.common.util.ResourceUtil;

public class TipDialog {

    /**
     * Single-button variant using the "activity_kwai_simple_tip" layout. The layout is expected to
     * contain title, message and ok views with the looked-up ids, otherwise findViewById returns
     * null and setText fails.
     */
    public static void showSimpleTip(final Activity activity, String title, String message, String ok,
            final View.OnClickListener listener) {
        if (activity == null) {
            listener.onClick(null);
            return;
        }
        // Inflates with a null root, so the layout's own root layout params are not applied. The
        // size comes from the MATCH_PARENT params given to addView below.
        final View tipView = LayoutInflater.from(activity)
                .inflate(ResourceUtil.getLayoutId(activity, "activity_kwai_simple_tip"),
                        null);
        TextView titleView = tipView.findViewById(ResourceUtil.getViewId(activity, "tv_dialog_title"));
        titleView.setText(title);

        TextView msgView = tipView.findViewById(ResourceUtil.getViewId(activity, "tv_dialog_message"));
        msgView.setText(message);

        TextView okView = tipView.findViewById(ResourceUtil.getViewId(activity, "tv_dialog_ok"));
        okView.setText(ok);
        // The listener runs before removal. The parent check makes a repeated click harmless once
        // the view has already been detached.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                ViewGroup parent = (ViewGroup) tipView.getParent();
                if (parent != null) {
                    parent.removeView(tipView);
                }
            }
        });

        // Adding to the decor view places the overlay above the activity's whole content,
        // including any action bar, instead of inside a content container.
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        viewGroup.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Clicks that no child view consumes reach this listener, which dismisses without
        // notifying the caller.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) tipView.getParent();
                if (parent != null) {
                    parent.removeView(tipView);
                }
            }
        });

    }

    /**
     * Two-button variant using the "activity_kwai_tip" layout, which also needs a
     * "tv_dialog_cancel" view. The listener is wired only to the ok view.
     */
    public static void showTip(final Activity activity, String title, String message, String ok, String cancel,
            final View.OnClickListener listener) {
        if (activity == null) {
            listener.onClick(null);
            return;
        }
        final View tipView = LayoutInflater.from(activity)
                .inflate(ResourceUtil.getLayoutId(activity, "activity_kwai_tip"),
                        null);
        TextView titleView = tipView.findViewById(ResourceUtil.getViewId(activity, "tv_dialog_title"));
        titleView.setText(title);

        TextView msgView = tipView.findViewById(ResourceUtil.getViewId(activity, "tv_dialog_message"));
        msgView.setText(message);

        TextView okView = tipView.findViewById(ResourceUtil.getViewId(activity, "tv_dialog_ok"));
        okView.setText(ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                ViewGroup parent = (ViewGroup) tipView.getParent();
                if (parent != null) {
                    parent.removeView(tipView);
                }
            }
        });

        TextView cancelView = tipView.findViewById(ResourceUtil.getViewId(activity, "tv_dialog_cancel"));
        cancelView.setText(cancel);

        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        viewGroup.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) tipView.getParent();
                if (parent != null) {
                    parent.removeView(tipView);
                }
            }
        });
    }
}
