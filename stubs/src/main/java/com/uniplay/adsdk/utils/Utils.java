package com.uniplay.adsdk.utils;

import java.io.File;

/** Stand-in for Uniplay's file utilities. */
public class Utils {

    /** Deletes what the folder holds, and the folder itself when asked. */
    public static void deleteDirWihtFile(File dir, boolean deleteDir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirWihtFile(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteDir) {
            dir.delete();
        }
    }
}
