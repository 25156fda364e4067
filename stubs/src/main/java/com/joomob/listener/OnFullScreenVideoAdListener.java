package com.joomob.listener;

import com.joomob.activity.BaseActivity;

/** Stand-in for Joomob's full-screen video listener. */
public interface OnFullScreenVideoAdListener {
    void onFullScreenVideoAdReady();

    void onFullScreenVideoAdShow();

    void onFullScreenVideolAdClick(boolean b);

    void onFullScreenVideoAdClose(BaseActivity activity);

    void onFullScreenVideoAdFail(String error);

    void onFullScreenVideoAdComplete();
}
