package com.kwad.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;

/** Stand-in for the kwad SDK's installed-apps helper: [0] the user's apps, [1] the system apps. */
public class AppInfoUtils {
  public static JSONArray[] getInstalledAppLists(Context context, int flags) {
    JSONArray[] lists = {new JSONArray(), new JSONArray()};
    for (PackageInfo info : context.getPackageManager().getInstalledPackages(flags)) {
      boolean system = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
      lists[system ? 1 : 0].put(info.packageName);
    }
    return lists;
  }
}
