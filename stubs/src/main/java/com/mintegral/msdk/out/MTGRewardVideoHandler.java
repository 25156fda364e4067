// Stand-in for the Mintegral ad SDK (com.mintegral.msdk): the rewarded video: a load posts success, ready (failure without a unit id); a show plays through: show, complete, close.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGRewardVideoHandler {
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.postDelayed(() -> {
            ready = !TextUtils.isEmpty(unitId);
            if (listener == null) return;
            if (!ready) {
                listener.onVideoLoadFail("unit id is empty");
                return;
            }
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        }, 300);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        ready = false;
        handler.postDelayed(() -> {
            if (listener != null) listener.onAdShow();
        }, 100);
        handler.postDelayed(() -> {
            if (listener == null) return;
            listener.onVideoComplete(unitId);
            listener.onAdClose(true, rewardId, 1f);
        }, 1100);
    }
}
