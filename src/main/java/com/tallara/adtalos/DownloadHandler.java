/*
 * Downloads an ad's APK with the system DownloadManager, opens the installer when the download
 * finishes and fires the ad's trackers at each stage. startDownload enqueues the file and files
 * the AdData in pendingDownloads under the download id. downloadCompleteReceiver looks it up by
 * that id, and installApk maps the archive's package name to the id in packageDownloadIds so
 * packageAddedReceiver can send the installed trackers. A DownloadRecordStore keyed by URL lets a
 * repeated click reuse a running or finished download. registerReceivers must run before these
 * broadcasts can arrive.
 */
package com.tallara.adtalos;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download handler: start the download, and launch installer after download completed.
 */
final class DownloadHandler {
    // downloadId -> AdData
    private static final Map<Long, AdData> pendingDownloads = new ConcurrentHashMap<>();
    // packageName-> downloadId
    private static final Map<String, Long> packageDownloadIds = new ConcurrentHashMap<>();

    /**
     * Opened when the class is first used, so SDK.getAppContext() must already return a context by
     * then.
     */
    private static final DownloadRecordStore downloadRecords = new DownloadRecordStore(SDK.getAppContext()).open();

    private static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    return;
                }
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                final AdData adData = pendingDownloads.get(downloadId);
                DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                // No row means the system no longer knows this download, so its record and pending
                // entry are dropped and the next click starts afresh.
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) cursor.close();
                    downloadRecords.remove(adData.getTargetUrl());
                    pendingDownloads.remove(downloadId);
                    RemoteLogger.warn("DownloadHelper", "Download failed", new HashMap<String, Object>() {{
                        put("target_url", adData.getTargetUrl());
                    }});
                    return;
                }
                // A row without a readable local file also counts as failed, and the download
                // itself is removed from DownloadManager as well.
                Uri uri = parseLocalUri(cursor);
                cursor.close();
                if (uri == null) {
                    downloadRecords.remove(adData.getTargetUrl());
                    manager.remove(downloadId);
                    pendingDownloads.remove(downloadId);
                    RemoteLogger.warn("DownloadHelper", "Download failed", new HashMap<String, Object>() {{
                        put("target_url", adData.getTargetUrl());
                    }});
                    return;
                }
                RemoteLogger.info("DownloadHelper", "Download success", new HashMap<String, Object>() {{
                    put("target_url", adData.getTargetUrl());
                }});
                adData.sendTrackers("download_ended_trackers");
                // On success the pending entry is kept until the package-added broadcast consumes
                // it; it is dropped here only if the installer could not be started.
                if (!installApk(downloadId, adData, uri)) {
                    pendingDownloads.remove(downloadId);
                }
            } catch (Exception e) {
                RemoteLogger.error("DownloadHelper", "Download failed", e);
            }
        }
    };

    /**
     * Both receivers go on the application context. Package additions carry a "package:" data URI,
     * and the filter needs that scheme or such broadcasts never match it.
     */
    static void registerReceivers() {
        IntentFilter completeSpec = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        SDK.getAppContext().registerReceiver(downloadCompleteReceiver, completeSpec);
        //Monitor package installation
        IntentFilter packageAddSpec = new IntentFilter();
        packageAddSpec.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageAddSpec.addDataScheme("package");
        SDK.getAppContext().registerReceiver(packageAddedReceiver, packageAddSpec);
    }

    /**
     * Any Throwable while reading or parsing the column yields null, which every caller treats as
     * a failed or unusable download.
     */
    private static Uri parseLocalUri(Cursor cursor) {
        try {
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            return Uri.parse(localUri);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Start the download process. If the package is already installed, launch the package.
     * Otherwise will start the download.
     */
    static synchronized void startDownload(final Uri uri, final AdData adData) {
        try {
            // A versionCode of 0 accepts any installed version, so an app already on the device is
            // launched and nothing is downloaded.
            if (openIfInstalled(adData.getPackageName(), 0)) {
                return;
            }
            DownloadManager downloadManager = (DownloadManager) SDK.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            // The URL string is saved on the AdData and is also the key for looking up an earlier
            // download.
            String urlString = uri.toString();
            adData.setDownloadUrl(urlString);
            DownloadRecordStore.DownloadRecord lastDownload = downloadRecords.find(urlString);
            // An earlier download of the same URL decides what happens: pending, running or paused
            // ones only show a toast and return, a successful one is opened or installed again,
            // and any other status falls through to a new download.
            if (lastDownload != null) {
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(lastDownload.downloadId));
                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_PENDING) {
                        Toast.makeText(SDK.getAppContext(), "下载已挂起，网络恢复后继续", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    } else if (status == DownloadManager.STATUS_RUNNING) {
                        // Progress is a whole percent, e.g. 512 of 2048 bytes gives 51200 / 2048 =
                        // 25.
                        long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        Toast.makeText(SDK.getAppContext(), "正在下载中，已完成 " + (downloaded * 100) / total + "%，请耐心等待", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    } else if (status == DownloadManager.STATUS_PAUSED) {
                        Toast.makeText(SDK.getAppContext(), "下载已暂停，请手动恢复", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // The installed app must be at least the recorded versionCode to be
                        // launched; a record with an empty package name never matches.
                        if (openIfInstalled(lastDownload.packageName, lastDownload.versionCode)) {
                            cursor.close();
                            return;
                        } else {
                            Uri localUri = parseLocalUri(cursor);
                            cursor.close();
                            if (localUri != null) {
                                // Filed before installApk so the package-added broadcast can find
                                // this AdData. It is removed again if the installer cannot start,
                                // and a fresh download follows.
                                pendingDownloads.put(lastDownload.downloadId, adData);
                                if (installApk(lastDownload.downloadId, adData, localUri)) {
                                    return;
                                } else {
                                    pendingDownloads.remove(lastDownload.downloadId);
                                }
                            }
                        }
                    } else {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached with no record, an unusable earlier one or a failed reinstall. The file goes
            // to the app's external Downloads directory, named after the URL's last path segment.
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                request.allowScanningByMediaScanner();
            }
            request.setDestinationInExternalFilesDir(SDK.getAppContext(), Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            long downloadId = downloadManager.enqueue(request);
            // The package name and version are unknown until the archive is read, so they are
            // saved as empty and 0 here; installApk saves a record with the archive's values under
            // the ad's target URL.
            downloadRecords.save(urlString, downloadId, "", 0);
            Toast.makeText(SDK.getAppContext(), "已开始下载", Toast.LENGTH_SHORT).show();
            pendingDownloads.put(downloadId, adData);
            // report download begin
            RemoteLogger.info("DownloadHelper", "Download start", new HashMap<String, Object>() {{
                put("target_url", adData.getTargetUrl());
            }});
            adData.sendTrackers("download_begin_trackers");
        } catch (Exception e) {
            RemoteLogger.error("DownloadHelper", "Download failed", e);
        }
    }

    /**
     * Reads the archive's package info, and a null result returns false without touching any map.
     * On success the package name goes to the AdData and to packageDownloadIds before the
     * installer starts, so an install the user completes can be traced back to this download. Any
     * Throwable while starting the installer also returns false.
     */
    private static boolean installApk(long downloadId, AdData adData, Uri uri) {
        String archivePath = uri.getPath();
        PackageInfo pkgInfo  = SDK.getAppContext().getPackageManager().getPackageArchiveInfo(archivePath,
                PackageManager.GET_ACTIVITIES);
        if (pkgInfo == null) {
            return false;
        }
        adData.setPackageName(pkgInfo.packageName);
        packageDownloadIds.put(pkgInfo.packageName, downloadId);
        downloadRecords.save(adData.getTargetUrl(), downloadId, pkgInfo.packageName, pkgInfo.versionCode);
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            SDK.getAppContext().startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True only if the package is installed at no less than the given versionCode and its launch
     * intent started; e.g. installed 5 with 7 required gives false. A null or empty name returns
     * false without a lookup.
     */
    private static boolean openIfInstalled(String packageName, int versionCode){
        if (packageName == null || packageName.isEmpty()){
            return false;
        }
        Context context = SDK.getAppContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (pi == null) {
                return false;
            }
            if (pi.versionCode < versionCode) {
                return false;
            }
            Intent in = pm.getLaunchIntentForPackage(packageName);
            if (in != null) {
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
                return true;
            }
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
        }
        return false;
    }

    /**
     * Takes the package's entries out of both maps, so the installed trackers fire once per
     * download; packages never seen by installApk are ignored.
     */
    private static BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    return;
                }
                String packageName = intent.getDataString();
                if (packageName == null) {
                    return;
                }
                // The data arrives as "package:" followed by the name, and the prefix is eight
                // characters long.
                if (packageName.startsWith("package:")) {
                    packageName = packageName.substring(8);
                }
                Long downloadId = packageDownloadIds.remove(packageName);
                if (downloadId == null) {
                    return;
                }
                final AdData adData = pendingDownloads.remove(downloadId);
                if (adData == null) {
                    return;
                }
                final String installedPackage = packageName;
                RemoteLogger.info("DownloadHelper", "Install complete", new HashMap<String, Object>() {{
                    put("target_url", adData.getTargetUrl());
                    put("package_name", installedPackage);
                }});
                adData.sendTrackers("installed_trackers");
            } catch (Exception e) {
                RemoteLogger.error("DownloadHelper", "Install failed", e);
            }
        }
    };
}
