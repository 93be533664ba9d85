package com.kwai.opensdk.tip;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.opensdk.common.KwaiWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the SDK's screens (BaseLoginViews) as a stack over one Activity, and hands the top screen
 * the results of what it starts through startActivityForResult. A headless Fragment in the
 * Activity receives those results. There is one launcher at a time; it goes when its last screen
 * closes.
 */
public class ActivityLauncher {
    private static final String FRAGMENT_TAG = "kwai_activity_launcher";
    private static ActivityLauncher instance;

    private final Activity activity;
    private final FrameLayout maskLayout;
    private final List<BaseLoginView> views = new ArrayList<>();
    private final ResultFragment fragment = new ResultFragment();

    private ActivityLauncher(Activity activity) {
        this.activity = activity;
        maskLayout = new FrameLayout(activity);
        maskLayout.setBackgroundColor(Color.parseColor("#88000000"));
        // Taps on the mask stay off the game's views underneath.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fragment.launcher = this;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // the fragment must be attached before a screen starts anything through it
        activity.getFragmentManager().executePendingTransactions();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(maskLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The launcher now showing screens, or null. */
    public static ActivityLauncher getInstance() {
        return instance;
    }

    public static ActivityLauncher create(Activity activity) {
        instance = new ActivityLauncher(activity);
        return instance;
    }

    /**
     * The same as create(activity): screens show the same way whether or not an account chooser
     * is asked for.
     */
    public static ActivityLauncher create(Activity activity, boolean displayAccountSelectWhenAutoLogin) {
        return create(activity);
    }

    /** Puts the screen on top and makes it active. */
    public void show(BaseLoginView view) {
        views.remove(view);
        views.add(view);
        View rootView = view.getRootView();
        if (rootView.getParent() == null) {
            maskLayout.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.active = true;
        view.onResume();
    }

    /** Starts an Activity whose result goes to the top screen. */
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    void close(BaseLoginView view, int requestCode, int resultCode, Intent data) {
        views.remove(view);
        maskLayout.removeView(view.getRootView());
        if (views.isEmpty()) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(maskLayout);
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            if (instance == this) {
                instance = null;
            }
        }
        // The user center page reloads itself on these results.
        if (activity instanceof KwaiWebViewActivity) {
            ((KwaiWebViewActivity) activity).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!views.isEmpty()) {
            views.get(views.size() - 1).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the results for the launcher; it has no view of its own. When its Activity goes,
     * the launcher goes with it.
     */
    public static class ResultFragment extends Fragment {
        ActivityLauncher launcher;

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (instance == launcher) {
                instance = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (launcher != null) {
                launcher.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
