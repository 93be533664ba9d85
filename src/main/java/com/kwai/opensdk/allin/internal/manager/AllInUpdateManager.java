/*
 * Drives an in-app forced upgrade for the running app. checkUpgrade fetches the latest version
 * record from a server with a blocking request, merges it with a copy cached in shared
 * preferences, and saves it. checkLoginAndUpdate then posts to the UI thread: only while no user
 * is logged in does it call shouldStartUpdate and then startUpdate, which hand the listener either
 * a ready APK or a download request. The field versionInfo is shared by the network path, the UI
 * runnables, the download callbacks and a background save. A storage-permission request pauses the
 * flow until the lifecycle listener registered in the constructor resumes it.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.kwai.opensdk.allin.client.enums.LoginStatusType;
import com.kwai.opensdk.allin.client.listener.AllInApkUpgradeListener;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.PluginManager;
import com.kwai.opensdk.allin.internal.provider.FileProvider;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.upgrade.VersionInfo;
import com.kwai.opensdk.allin.internal.upgrade.DefaultApkUpgradeListener;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.MD5Utils;
import com.kwai.opensdk.allin.internal.utils.PermissionUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class AllInUpdateManager {

  private final static String TAG = "AllInUpdateManager";
  /**
   * Lazily created singleton, built in getInstance with a lock around a second null check.
   */
  private static AllInUpdateManager instance;

  /**
   * setUpgradeListener ignores null, so this keeps the default listener until a non-null one is
   * set.
   */
  private AllInApkUpgradeListener upgradeListener = new DefaultApkUpgradeListener();
  /**
   * Newest known version record: server fields plus a local APK path and MD5, carried over from
   * the cache when the version matches.
   */
  private VersionInfo versionInfo;
  /**
   * Set only while our storage-permission request is outstanding, so results of other requests, or
   * repeated results, do not restart the check.
   */
  private boolean waitingStoragePermission;

  /**
   * Runnable given to checkLoginAndUpdate, held by startUpdate until onPause or onStop runs it
   * once for a non-forced update.
   */
  private Runnable completeCallback;

  private AllInUpdateManager() {
    // Registered once, since the constructor runs only for the singleton.
    GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
      @Override
      public void onRequestPermissionsResult(Activity activity, int requestCode,
          String[] permissions, int[] grantResults) {
        // With no version record there is no update to resume.
        if (versionInfo == null) {
          return;
        }
        if (waitingStoragePermission && requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE
            .getRequestCode()) {
          waitingStoragePermission = false;
          // Denial is reported to the listener; a grant reruns the whole check with no callback.
          if (grantResults == null || grantResults.length == 0
              || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            upgradeListener.onForceUpgradeFailNoStorePermission(versionInfo);
          } else {//用户确定了存储权限，直接检查更新弹窗
            checkLoginAndUpdate(null);
          }
        }
      }
    });
  }

  public static AllInUpdateManager getInstance() {
    if (instance == null) {
      synchronized (AllInUpdateManager.class) {
        if (instance == null) {
          instance = new AllInUpdateManager();
        }
      }
    }
    return instance;
  }

  /**
   * 检查是否需要强更
   */
  public void checkUpgrade() {
    // The cache is loaded first so requestVersionInfo can reuse its path and MD5, and because that
    // method returns this field on failure, the cached record survives a failed request.
    versionInfo = loadCachedVersionInfo();
    versionInfo = requestVersionInfo();
    if (versionInfo != null) {
      saveVersionInfo(versionInfo);
    }

    // Example: server version 12 and installed version 12 means no forced upgrade, so the listener
    // is told at once.
    if (upgradeListener != null && (versionInfo == null
        || versionInfo.getVersion() <= DataUtil.getAppVersionCode())) {
      upgradeListener.onWithoutForceUpgrade();
    }

    //仅在用户未登录时进行强更检查弹框
    checkLoginAndUpdate(null);

  }

  /**
   * Returns true only when the activity is alive, the record is newer than the installed version,
   * and storage can be written. It may request the permission or delete a stale APK as side
   * effects.
   */
  private boolean shouldStartUpdate(Activity mainActivity) {
    int nowVersion;
    if (mainActivity == null || mainActivity.isFinishing()) {
      Flog.w(TAG, "activity is finish so cancel update");
      return false;
    }
    nowVersion = DataUtil.getAppVersionCode();
    Flog.w(TAG,
        "now versionIs :" + nowVersion + " newVersion:" + (versionInfo == null ? " no data"
            : versionInfo.getVersion()));
    //判断是否需要更新
    if (versionInfo != null && versionInfo.getVersion() > nowVersion) {
      // On API 23 and above without write permission, this asks for it and stops. The
      // constructor's listener re-enters checkLoginAndUpdate once it is granted.
      if (Build.VERSION.SDK_INT >= 23 && mainActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
        PermissionUtil.requestPermissions(mainActivity,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE);
        Flog.w(TAG, "no storage permission is finish so cancel update");
        waitingStoragePermission = true;
        return false;
      } else {
        waitingStoragePermission = false;
        return true;
      }
    } else {
      // The installed app is already at or past the recorded version, so any downloaded APK is
      // leftover. It is deleted only where storage access is allowed. Example: record 12,
      // installed 12, so the file is removed.
      if (versionInfo != null && versionInfo.getVersion() <= nowVersion && !TextUtils.isEmpty(
          versionInfo.getDownloadFilePath()) && (Build.VERSION.SDK_INT < 23 || ((Build.VERSION.SDK_INT >= 23 && mainActivity
          .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED)))
          && new File(versionInfo.getDownloadFilePath()).exists()) {
        new File(versionInfo.getDownloadFilePath()).delete();
        Flog.w(TAG, "app is new ,so delete apk file");
      }

      waitingStoragePermission = false;
      return false;
    }
  }

  /**
   * 开始强更新proc
   */
  private void startUpdate(Activity mainActivity, Runnable runnable) {
    // Re-checks the version, keeps the callback, then reports either a verified existing APK or
    // the need to download.
    int nowVersion;
    nowVersion = DataUtil.getAppVersionCode();
    if (versionInfo == null || versionInfo.getVersion() <= nowVersion) {
      return;
    }
    Flog.w(TAG, "startUpdate");
    // A null runnable leaves an earlier held callback in place.
    if (runnable != null) {
      completeCallback = runnable;
    }
    // Without a recorded path or MD5 there is nothing downloaded to verify.
    if (TextUtils.isEmpty(versionInfo.getDownloadFilePath()) || TextUtils
        .isEmpty(versionInfo.getMd5())) {
      upgradeListener.onApkNeedDownload(versionInfo);
      return;
    }
    File apkFile = new File(versionInfo.getDownloadFilePath());
    if (apkFile.exists()) {
      try {
        String md5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(apkFile));
        if (versionInfo.getMd5().equals(md5)) {
          upgradeListener.onApkDownloadComplete(versionInfo);
        } else {
          // A hash mismatch removes the file so a fresh download replaces it.
          apkFile.delete();
          upgradeListener.onApkNeedDownload(versionInfo);
        }
      } catch (Exception e) {
        Flog.e(TAG, e.getMessage());
        upgradeListener.onApkNeedDownload(versionInfo);
      }
    } else {
      upgradeListener.onApkNeedDownload(versionInfo);
    }

  }

  /**
   * 请求强更信息接口
   */
  private VersionInfo requestVersionInfo() {
    // Sends a GET with the app id and parses a reply only when its result is 1. In every other
    // case, including errors, it returns the current field unchanged.
    String responseString = null;
    Request.Builder builder;
    Map<String, String> params = new HashMap<>();
    params.put("app_id", GlobalData.getProperties().getProperty("kwai_app_id"));
    builder = OkHttpManager.getDefaultRequestBuild().get()
        .url(OkHttpManager.buildUrl(Constant.getAppVersionUrl(), params));

    try {
      // execute() blocks the calling thread until the response arrives.
      Response response = OkHttpManager
          .getOkHttpClient(null).newCall(builder.build()).execute();
      if (response != null && response.isSuccessful()) {
        responseString = response.body().string();
      } else if (response != null) {
        Flog.e(TAG, "获取强更信息失败:" + response.code() + "  " + response.message());
        // string() consumes and closes a successful body, so only failed responses need an
        // explicit close.
        response.close();
      }
      if (!TextUtils.isEmpty(responseString)) {
        JSONObject returnObject = new JSONObject(responseString);
        if (1 == returnObject.optInt("result")) {
          VersionInfo versionInfo = new VersionInfo();
          String packageName = returnObject.optString("package");
          // A record for another package is ignored; an empty package name is accepted.
          if (!TextUtils.isEmpty(packageName) && !packageName
              .equals(DataUtil.getPackageName())) {
            return this.versionInfo;
          } else {
            int latestVersionCode = returnObject.optInt("latest_version_code");
            String latestVersionName = returnObject.optString("latest_version_name");
            String description = returnObject.optString("description");
            boolean isForce = returnObject.optBoolean("force_update");
            String url = returnObject.optString("download_url");
            long size = returnObject.optLong("file_size");
            String md5 = returnObject.optString("checksum");
            versionInfo.setPackageName(packageName);
            versionInfo.setVersion(latestVersionCode);
            versionInfo.setVersionName(latestVersionName);
            versionInfo.setDescription(description);
            versionInfo.setForce(isForce);
            versionInfo.setUrl(url);
            versionInfo.setSize(size);
            versionInfo.setMd5(md5);
            // Path and MD5 carry over only when version and force flag match and the cached record
            // has both. Example: cached v12 forced with a path, new v12 forced keeps it; new v13
            // drops it, so startUpdate asks for a download.
            if (this.versionInfo != null && this.versionInfo.getVersion() == versionInfo
                .getVersion() && this.versionInfo.isForce() == versionInfo.isForce()
                && !TextUtils.isEmpty(this.versionInfo.getMd5())
                && !TextUtils.isEmpty(this.versionInfo.getDownloadFilePath())
                ) {
              versionInfo.setMd5(this.versionInfo.getMd5());
              versionInfo.setDownloadFilePath(this.versionInfo.getDownloadFilePath());
            }
            return versionInfo;
          }
        }
      }
    } catch (Exception e) {
      Flog.e(TAG, e.getMessage());
      Flog.logException(e);
    }
    return versionInfo;
  }

  /**
   * 安装已下载的apk去
   */
  public void installDownloadedApk(final Activity activity) {
    // Verification and install run on the UI thread, while the record is saved on a background
    // thread.
    ThreadUtil.executeUI(new Runnable() {
      @Override
      public void run() {
        // The path is rebuilt from version and name, not taken from the stored download path.
        final File saveFile = new File(getApkFilePath());
        if (!saveFile.exists()) {
          Toast.makeText(activity, "install cancel , apk not found", Toast.LENGTH_SHORT).show();
        } else {
          String expectedMd5 = versionInfo.getMd5();
          String fileMd5 = null;
          try {
            fileMd5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(saveFile));
          } catch (NoSuchAlgorithmException e) {
            Flog.e(TAG, e.getMessage());
          } catch (IOException e) {
            Flog.e(TAG, e.getMessage());
          }
          // Rejection happens only when an expected MD5 exists and differs, ignoring case. A
          // failed hash leaves fileMd5 null, which also mismatches. With no expected MD5 the file
          // is accepted and its hash is adopted.
          if (!TextUtils.isEmpty(expectedMd5) && !expectedMd5.equalsIgnoreCase(fileMd5)) {
            Toast.makeText(activity, "install cancel ,apk illege", Toast.LENGTH_SHORT).show();
            saveFile.delete();
            return;
          }
          // Recording path and hash lets startUpdate find and verify this file on a later check.
          versionInfo.setDownloadFilePath(saveFile.getAbsolutePath());
          if (fileMd5 != null) {
            versionInfo.setMd5(fileMd5);
          }
          gotoInstallApk(activity, saveFile);
        }
      }
    });

    ThreadUtil.execute(new Runnable() {
      @Override
      public void run() {
        saveVersionInfo(versionInfo);
      }
    });
  }

  /**
   * 加载缓存的版本信息
   */
  private VersionInfo loadCachedVersionInfo() {
    // Returns null when nothing is cached or the stored JSON cannot be parsed.
    VersionInfo versionInfo = null;
    String cacheStr = DataUtil.getSPValue("PREF_KEY_UPDATE_VERSION");
    if (cacheStr != null) {
      //解析为对象
      try {
        JSONObject jsonObject = new JSONObject(cacheStr);
        versionInfo = new VersionInfo(jsonObject);
      } catch (Exception e) {
        Flog.e(TAG, e.getMessage());
      }
    }
    return versionInfo;
  }

  /**
   * 保存版本信息到本地
   */
  private void saveVersionInfo(final VersionInfo versionInfo) {

    // A null record or a null JSON form is skipped, so the previous cache stays.
    if (versionInfo != null) {
      JSONObject jsonObject = versionInfo.toJSONObject();
      if (jsonObject != null) {
        DataUtil.saveSPValue("PREF_KEY_UPDATE_VERSION", jsonObject.toString());
      }
    }
  }

  public String getApkFilePath() {
    String apkFilePath;
    // With no record there is no name to build, so the path is empty.
    if (versionInfo == null) {
      apkFilePath = "";
    } else {
      // The public Downloads directory is created if absent before a path inside it is used.
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
      // Example: package com.example, version 12, name 1.2.0 gives com.example_12_1.2.0.apk.
      String apkName =
          GlobalData.getContext().getPackageName() + "_" + versionInfo.getVersion()
              + "_" + versionInfo.getVersionName()
              + ".apk";

      File updateFile = new File(
          Environment
              .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
      apkFilePath =  updateFile.getAbsolutePath();
    }

    return  apkFilePath;
  }

  /**
   * Downloads the record's URL to getApkFilePath and maps downloader callbacks onto the listener;
   * versionInfo must be set before calling.
   */
  public void downloadApk(final Activity activity) {
    Flog.v(TAG, " gotoDownloadByDownloder ");
    FileDownloader.getImpl().create(versionInfo.getUrl())
        .setPath(getApkFilePath())
        .setListener(new FileDownloadLargeFileListener() {

          // Percentage of bytes received. When the server total is unknown, the record's size is
          // used. Example: 5,000,000 of an unknown total with size 20,000,000 gives 25; with both
          // unknown it gives 0.
          private int getProgress(long sofar, long total) {
            if (total <= 0) {
              if (versionInfo.getSize() >= 0) {
                total = versionInfo.getSize();
              }
            }
            int progress = total > 0 ? (int) ((100L * sofar) / total) : 0;
            return progress;
          }

          // Pending and paused are both reported as waiting.
          @Override
          protected void pending(BaseDownloadTask task, long sofarBytes, long totalBytes) {
            Flog.v(TAG, " pending");
            if (upgradeListener != null) {
              upgradeListener.onDownloadWaiting();
            }
          }

          @Override
          protected void progress(BaseDownloadTask task, long sofarBytes, long totalBytes) {
            int progress = getProgress(sofarBytes, totalBytes);
            if (upgradeListener != null) {
              upgradeListener.onDownloadProgress(progress);
            }
          }

          @Override
          protected void paused(BaseDownloadTask task, long sofarBytes, long totalBytes) {
            Log.v(TAG, " paused");
            if (upgradeListener != null) {
              upgradeListener.onDownloadWaiting();
            }

          }

          // Completion is reported without a hash check; verification happens in
          // installDownloadedApk.
          @Override
          protected void completed(BaseDownloadTask task) {
            Log.v(TAG, "apk completed");
            if (upgradeListener != null) {
              upgradeListener.onApkDownloadComplete(versionInfo);
            }
          }

          @Override
          protected void error(BaseDownloadTask task, Throwable e) {
            Log.v(TAG, " error");
            if (upgradeListener != null) {
              upgradeListener.onDownloadFaild();
            }
          }

          // Warnings are deliberately ignored.
          @Override
          protected void warn(BaseDownloadTask task) {
          }
        }).start();
  }

  /**
   * On the UI thread, runs the runnable at once unless an update starts, in which case startUpdate
   * holds it in completeCallback.
   */
  public void checkLoginAndUpdate(final Runnable runnable) {
    ThreadUtil.executeUI(new Runnable() {
      @Override
      public void run() {
        if (GlobalData.getMainActivity() == null) {
          if (runnable != null) {
            runnable.run();
          }
          return;
        }

        // Any status other than NONE_LOGIN, including a login in progress, skips the upgrade
        // prompt.
        if (PluginManager.getInstance().getLoginStatus() != LoginStatusType.NONE_LOGIN) {//已登录或登录即将完成，立马可能登录完成
          if (runnable != null) {
            runnable.run();
          }
          return;
        }

        if (AllInUpdateManager.getInstance()
            .shouldStartUpdate(GlobalData.getMainActivity())) {
          AllInUpdateManager.getInstance().startUpdate(GlobalData.getMainActivity(), runnable);
        } else {
          if (runnable != null) {
            runnable.run();
          }
        }
      }
    });
  }

  /**
   * Installs only an APK whose package name matches the running app. Any other, or an unreadable
   * one, is deleted.
   */
  private void gotoInstallApk(Activity activity, File apkFile) {
    String appPkgName = getPackageNameFromApk(activity, apkFile);
    if (TextUtils.isEmpty(appPkgName) || !appPkgName.equals(activity.getPackageName())) {
      Toast.makeText(activity, "install cancel ,apk illege", Toast.LENGTH_SHORT).show();
      if (apkFile != null) {
        apkFile.delete();
      }
      return;
    }
    Flog.v(TAG, " gotoInstallApk ");
    Intent intent = new Intent(Intent.ACTION_VIEW);
    try {
      // Makes the file readable to the installer; the process is not awaited and failures are
      // ignored.
      String[] cmd = {"chmod", "644", apkFile.toString()};
      ProcessBuilder process = new ProcessBuilder(cmd);
      process.start();
    } catch (IOException e) {
    }
    // From Android N a content URI from the FileProvider with authority package name plus
    // .fileprovider and a read grant is used. Older versions take a file URI in a new task.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Uri contentUri = FileProvider
          .getUriForFile(activity.getApplication(),
              activity.getPackageName() + ".fileprovider", apkFile);
      intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
    } else {
      intent.setDataAndType(Uri.fromFile(apkFile),
          "application/vnd.android.package-archive");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    activity.startActivity(intent);
  }


  /**
   * Returns an empty string when the file is missing, no PackageManager is available, or the
   * archive cannot be parsed.
   */
  private static String getPackageNameFromApk(Activity activity, File apkFile) {
    PackageManager pm;
    PackageInfo packageInfo;
    String packageName = "";
    if (apkFile == null || !apkFile.exists()) {
      return packageName;
    }
    pm = activity.getPackageManager();
    if (pm == null) {
      return packageName;
    }
    packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
    if (packageInfo != null && packageInfo.applicationInfo != null) {
      packageName = packageInfo.applicationInfo.packageName;
    }
    return packageName;
  }

  /**
   * A listener set after checkUpgrade still hears at once that no forced upgrade is pending when
   * the record is absent or not newer.
   */
  public void setUpgradeListener(AllInApkUpgradeListener upgradeListener) {
    if (upgradeListener != null) {
      this.upgradeListener = upgradeListener;
      if (this.upgradeListener != null && (versionInfo == null
          || versionInfo.getVersion() <= DataUtil.getAppVersionCode())) {
        this.upgradeListener.onWithoutForceUpgrade();
      }
    }
  }

  /**
   * For non-forced updates, leaving the activity releases the held callback once; forced updates
   * keep it. All downloads are paused.
   */
  public void onPause() {
    if (versionInfo != null && !versionInfo.isForce() && completeCallback != null) {
      completeCallback.run();
      completeCallback = null;
    }
    FileDownloader.getImpl().pauseAll();
  }

  /**
   * Same callback release as onPause, without pausing downloads.
   */
  public void onStop() {
    if (versionInfo != null && !versionInfo.isForce() && completeCallback != null) {
      completeCallback.run();
      completeCallback = null;
    }
  }

}
