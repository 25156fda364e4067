package com.tallara.adtalos;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The downloads the SDK started, by download url, kept in the app's preferences so that a
 * download begun before a restart is found again.
 */
final class DownloadRecordStore {
    private final Context context;
    private SharedPreferences preferences;

    DownloadRecordStore(Context context) {
        this.context = context;
    }

    DownloadRecordStore open() {
        preferences = context.getSharedPreferences("adtalos_downloads", Context.MODE_PRIVATE);
        return this;
    }

    DownloadRecord find(String url) {
        String value = preferences.getString(url, null);
        if (value == null) {
            return null;
        }
        String[] parts = value.split("\n", 3);
        DownloadRecord record = new DownloadRecord();
        record.downloadId = Long.parseLong(parts[0]);
        record.versionCode = Integer.parseInt(parts[1]);
        record.packageName = parts[2];
        return record;
    }

    void save(String url, long downloadId, String packageName, int versionCode) {
        preferences.edit().putString(url, downloadId + "\n" + versionCode + "\n" + packageName).apply();
    }

    void remove(String url) {
        preferences.edit().remove(url).apply();
    }

    static class DownloadRecord {
        long downloadId;
        String packageName;
        int versionCode;
    }
}
