package com.uniplay.adsdk;

import android.os.Environment;

/** Stand-in for Uniplay's download service: only where it caches videos. */
public class DownloadService {
    public static String DL_PATH = Environment.getExternalStorageDirectory().getPath() + "/uniplay/download/";
}
