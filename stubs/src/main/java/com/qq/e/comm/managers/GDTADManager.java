// Stand-in for the GDT (Tencent Youlianghui) ad SDK: only the members the GDT adapters call.
package com.qq.e.comm.managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class GDTADManager {
    private static GDTADManager instance;
    /** The answer time of the "network", in ms. */
    public static final long LOAD_DELAY = 100;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private String appId;

    public static synchronized GDTADManager getInstance() {
        if (instance == null) {
            instance = new GDTADManager();
        }
        return instance;
    }

    public void initWith(Context ctx, String appId) {
        this.appId = appId;
    }

    /** Posts a callback on the main looper after the network's answer time. */
    public static void post(Runnable r) {
        HANDLER.postDelayed(r, LOAD_DELAY);
    }

    /** A W x H picture on the picture server the setting gdt.creative.url names (none without it). */
    public static String picture(int w, int h) {
        String url = System.getProperty("gdt.creative.url");
        return url == null ? "" : url + "?w=" + w + "&h=" + h;
    }

    /** No fill for an empty placement id, nor for those listed in the setting gdt.nofill. */
    public static boolean noFill(String posId) {
        if (posId == null || posId.isEmpty()) {
            return true;
        }
        for (String id : System.getProperty("gdt.nofill", "").split(",")) {
            if (id.trim().equals(posId)) {
                return true;
            }
        }
        return false;
    }

    /** A full-screen blank ad in a dialog: a tap on it is a click, dismissing it (back) closes it. */
    public static Dialog showFullScreen(Activity act, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = new View(act);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setOnClickListener(v -> onClick.run());
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
