/*
 * Shows the upgrade flow in dialogs and toasts on the Activity that GlobalData reports as the main
 * one. The offer's button starts the download through AllInUpdateManager, and the progress
 * callbacks drive one horizontal progress dialog. Completion or failure dismisses that dialog,
 * then installs the APK or shows a toast. Only the missing-permission toast is posted to the main
 * thread; the other callbacks create views directly and so expect to be called on it.
 */
package com.kwai.opensdk.allin.internal.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.kwai.opensdk.allin.client.listener.AllInApkUpgradeListener;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.manager.AllInUpdateManager;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.ResUtil;

/**
 * The SDK's own update screens over the game's main Activity: the offer of the new version, the
 * download's progress, then the install.
 */
public class DefaultApkUpgradeListener implements AllInApkUpgradeListener {
    /**
     * The open download dialog, or null when none is showing. It is created by the first progress
     * call and cleared by dismissProgress, so a later download gets a fresh dialog.
     */
    private ProgressDialog progress;

    /**
     * Turns a string resource's name into its id through ResUtil, then returns the resource's
     * text.
     */
    private static String text(Activity activity, String name) {
        return activity.getString(ResUtil.getString(activity, name));
    }

    @Override
    public void onWithoutForceUpgrade() {
    }

    @Override
    public void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo) {
        final Activity activity = GlobalData.getMainActivity();
        if (activity != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text(activity, "allin_no_storage_permission"), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Offers the version; a forced one can't be put off. */
    @Override
    public void onApkNeedDownload(final VersionInfo versionInfo) {
        final Activity activity = GlobalData.getMainActivity();
        // A missing or finishing Activity can't host a dialog, so the offer is not shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(text(activity, "allin_update_title") + " " + versionInfo.getVersionName())
                .setMessage(versionInfo.getDescription())
                .setCancelable(!versionInfo.isForce())
                .setPositiveButton(text(activity, "allin_update_now"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the download with the same Activity the dialog was shown on.
                        AllInUpdateManager.getInstance().downloadApk(activity);
                    }
                });
        if (!versionInfo.isForce()) {
            dialog.setNegativeButton(text(activity, "allin_update_later"), null);
        }
        dialog.show();
    }

    @Override
    public void onDownloadWaiting() {
        // Waiting shows the progress dialog at 0%.
        onDownloadProgress(0);
    }

    @Override
    public void onDownloadProgress(int percent) {
        Activity activity = GlobalData.getMainActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progress == null) {
            progress = new ProgressDialog(activity);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMessage(text(activity, "allin_update_downloading"));
            progress.setCancelable(false);
            // With a maximum of 100 the percent is shown as it comes: 45 fills 45% of the bar.
            progress.setMax(100);
            progress.show();
        }
        progress.setProgress(percent);
    }

    @Override
    public void onApkDownloadComplete(VersionInfo versionInfo) {
        // The dialog is closed before the install starts; without an Activity nothing is
        // installed.
        dismissProgress();
        Activity activity = GlobalData.getMainActivity();
        if (activity != null) {
            AllInUpdateManager.getInstance().installDownloadedApk(activity);
        }
    }

    @Override
    public void onDownloadFaild() {
        // The dialog closes even when no Activity is left to show the failure toast.
        dismissProgress();
        Activity activity = GlobalData.getMainActivity();
        if (activity != null) {
            Toast.makeText(activity, text(activity, "allin_update_failed"), Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            // Cleared so that the next onDownloadProgress builds a new dialog instead of reusing a
            // dismissed one.
            progress = null;
        }
    }
}
