package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.internal.upgrade.VersionInfo;

/**
 * Hears the app update: whether one is needed, its download and its install.
 */
public interface AllInApkUpgradeListener {

    void onWithoutForceUpgrade();

    void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo);

    void onApkNeedDownload(VersionInfo versionInfo);

    void onDownloadWaiting();

    void onDownloadProgress(int percent);

    void onApkDownloadComplete(VersionInfo versionInfo);

    void onDownloadFaild();
}
