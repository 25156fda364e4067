// Stand-in for the TT / Pangle ad SDK: loads blank ads (fails when the code id is empty).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context ctx;

    TTAdNative(Context ctx) {
        this.ctx = ctx;
    }

    public interface BannerAdListener {
        void onError(int code, String msg);
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface InteractionAdListener {
        void onError(int code, String msg);
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String msg);
        void onSplashAdLoad(TTSplashAd ad);
        void onTimeout();
    }

    /** Posts the answer: the error when the slot has no code id, else the loaded ad. */
    private void answer(AdSlot slot, String kind, Runnable onLoad, ErrorSink onError) {
        StubAd.log("load " + kind + " codeId=" + slot.codeId);
        StubAd.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                onError.onError(40006, "code id is empty");
            } else {
                onLoad.run();
            }
        });
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener l) {
        answer(slot, "banner", () -> l.onBannerAdLoad(new TTBannerAd(ctx)), l::onError);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        answer(slot, "express banner", () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new TTNativeExpressAd(ctx));
            l.onNativeExpressAdLoad(ads);
        }, l::onError);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        answer(slot, "full screen video", () -> {
            l.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            StubAd.post(l::onFullScreenVideoCached);
        }, l::onError);
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener l) {
        answer(slot, "interaction", () -> l.onInteractionAdLoad(new TTInteractionAd()), l::onError);
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener l) {
        answer(slot, "feed", () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTFeedAd(ctx));
            }
            l.onFeedAdLoad(ads);
        }, l::onError);
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener l) {
        answer(slot, "native", () -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeAd());
            }
            l.onNativeAdLoad(ads);
        }, l::onError);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeoutMs) {
        answer(slot, "splash", () -> l.onSplashAdLoad(new TTSplashAd(ctx)), l::onError);
    }
}
