/*
 * Shows the anti-addiction tip dialog inside an AddictionViewContainer overlay, with its text and
 * flags taken from intent extras. The constructor reads the extras, inflates one of two layouts
 * according to the anonymous flag, wires the buttons, and registers a static listener. Using the
 * last pending intent, that listener pushes a new tip into any activity created later that has no
 * container while other containers exist. The OK button reports a forced logout to the game
 * listener, the anonymous layout adds a bind-account button, and dismiss tears down every
 * container and stops the re-creation.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.opensdk.common.ActivityCreatedListener;
import com.kwai.opensdk.common.AppForegroundTracker;
import com.kwai.opensdk.common.util.ResourceUtil;

public class AddictionTipView extends AddictionView {
    private static ActivityCreatedListener activityListener = new ActivityCreatedListener() {
        @Override
        public void onActivityCreated(Activity activity) {
            // Skips activities that already have a container; the intent is the one passed to the
            // newest constructor, and dismiss clears it.
            if (AddictionViewContainer.getContainer(activity) == null && AddictionViewContainer.hasContainers() && pendingIntent != null) {
                AddictionView view = new AddictionTipView(activity, pendingIntent);
                AddictionViewContainer container = AddictionViewContainer.getContainer(activity);
                if (container == null) {
                    container = AddictionViewContainer.create(activity);
                }
                container.push(view);
            }
        }
    };
    private TextView messageView;
    private TextView okButton;
    private ImageView closeButton;
    private String tipInfo;
    private boolean canClose;
    private TextView cancelButton;
    private boolean anonymous;
    private TextView titleView;
    private int status;
    /**
     * Shared by all instances: each constructor overwrites it, so the newest tip is the one copied
     * into new activities.
     */
    private static Intent pendingIntent;
    private View contentView;

    public AddictionTipView(Activity activity, Intent intent) {
        super(activity, intent);
        pendingIntent = intent;
        parseIntent(intent);
        // The extras must be parsed before this point, because the anonymous flag picks the
        // layout, and only that layout shows the bind-account button.
        if (anonymous) {
            contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "activity_kwai_tip"), null);
        } else {
            contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "activity_kwai_simple_tip"), null);
        }

        initViews();
        // Registered on every construction; dismiss removes it.
        AppForegroundTracker.getInstance().addActivityCreatedListener(activityListener);
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A null intent leaves the fields unchanged. Missing extras give no text, no close button,
        // status 1 and not anonymous.
        if (intent != null) {
            this.tipInfo = intent.getStringExtra("extra_tip_info");
            this.canClose = intent.getBooleanExtra("extra_can_close", false);
            this.status = intent.getIntExtra("extra_status", 1);
            this.anonymous = intent.getBooleanExtra("extra_anonymous", false);
        }
    }

    @Override
    public void dismiss() {
        // The base dismiss closes every container in every activity. Clearing the listener and
        // pendingIntent afterwards keeps the tip from reappearing in new activities.
        super.dismiss();
        AppForegroundTracker.getInstance().removeActivityCreatedListener(activityListener);
        AddictionTipView.pendingIntent = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reparses the extras, then initViews applies the new text and listeners to the layout
        // inflated in the constructor. That layout is kept, so a change of the anonymous flag only
        // toggles the cancel button where the layout has one.
        super.onNewIntent(intent);
        parseIntent(intent);
        initViews();
    }

    public void initViews() {
        titleView = (TextView) ResourceUtil.findChildViewByResName(getActivity(), contentView, "tv_dialog_title");
        messageView = (TextView) ResourceUtil.findChildViewByResName(getActivity(), contentView, "tv_dialog_message");
        okButton = (TextView) ResourceUtil.findChildViewByResName(getActivity(), contentView, "tv_dialog_ok");
        cancelButton = (TextView) ResourceUtil.findChildViewByResName(getActivity(), contentView, "tv_dialog_cancel");
        closeButton = (ImageView) ResourceUtil.findChildViewByResName(getActivity(), contentView, "close_btn");
        titleView.setText(ResourceUtil.getStringByResName(getActivity(), "kwai_tip_addiction_title"));
        messageView.setText(tipInfo);
        okButton.setText(ResourceUtil.getStringByResName(getActivity(), "kwai_tip_normal_i_know"));

        // The close button is hidden when closing is not allowed, but its listener is set either
        // way.
        if (canClose) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Reports a forced logout to the game's listener when one is set, then dismisses in every
        // case.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiAddictionSystem.getInstance().getListener() != null) {
                    AntiAddictionSystem.getInstance().getListener().onForceLogout();
                }
                dismiss();
            }
        });
        // The simple layout may have no cancel button, so null is checked; the centre divider is
        // shown or hidden along with the button.
        if (cancelButton != null) {
            if (anonymous) {
                cancelButton.setText(ResourceUtil.getStringByResName(getActivity(), "kwai_tip_addiction_bind_account"));
                // Only tells the bind listener, with true; this button does not dismiss the tip.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AntiAddictionSystem.getInstance().getBindListener() != null) {
                            AntiAddictionSystem.getInstance().getBindListener().onAntiAddictStatus(true);
                        }
                    }
                });
                cancelButton.setVisibility(View.VISIBLE);
                View divideCenter = ResourceUtil.findChildViewByResName(getActivity(), contentView, "divide_center");
                if (divideCenter != null) {
                    divideCenter.setVisibility(View.VISIBLE);
                }
            } else {
                cancelButton.setVisibility(View.GONE);
                View divideCenter = ResourceUtil.findChildViewByResName(getActivity(), contentView, "divide_center");
                if (divideCenter != null) {
                    divideCenter.setVisibility(View.GONE);
                }
            }
        }


    }


}
