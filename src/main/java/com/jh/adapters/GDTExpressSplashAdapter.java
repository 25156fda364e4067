/*
 * Loads a single native express ad from the com.qq.e SDK and shows it as a splash overlay on the
 * hosting activity, with an optional skip button that counts down. startRequestAd reads the show
 * time and the "appid,adId" config, builds rootLayout with an inner container, and asks for one
 * ad. The listener renders the first returned view. On render success it marks the ad loaded,
 * reports success and calls showAd, which attaches rootLayout to the activity and puts the ad view
 * into container. The countdown timer and the skip clicks both end in closeAd, and
 * onFinishClearCache detaches the layout, destroys the ad view and stops the timer.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrivex.fzqcc.R;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GDTExpressSplashAdapter extends DAUSplashAdapter {
    /**
     * Used in the initial log tag; log() later replaces this prefix with adPlatConfig.platId.
     */
    public final static int ADPLAT_ID = 103;// 广点通Express开屏
    /**
     * Holds only the ad view; it is aligned to the top of rootLayout, and the skip button is added
     * next to it as a sibling.
     */
    private RelativeLayout container = null;
    /**
     * The view added to the activity's content; showAd and closeAd do nothing while it is null.
     */
    private RelativeLayout rootLayout = null;
    private NativeExpressAD nativeAD;
    /**
     * Becomes true only in onRenderSuccess, and showAd attaches nothing unless it is set.
     */
    private boolean isloaded = false;
    private NativeExpressADView nativeExpressADView;
    /**
     * Seconds left on the skip countdown, reset from the config on each request and decremented
     * once per timer tick.
     */
    private int timeNumber = 5;
    private Timer timer;

    private static String TAG = ADPLAT_ID + "------GDT Splash Express ";

    public GDTExpressSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig platConfig, DAUSplashCoreListener listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // The configured show time is converted to a double and truncated toward zero, so 5.9
        // gives a 5 second countdown.
        timeNumber = new Double(((DAUSplashConfig) adzConfig).showMaxTime).intValue();
        // The config must be "appid,adId". String.split drops trailing empty parts, so "123,"
        // yields one element and the request fails here.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }
        String appid = adIdVals[0];
        String adId_str = adIdVals[1];
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(adId_str)) {
            // ctx is cast to Activity, so the adapter only works when constructed with an Activity
            // context.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            rootLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
            container = new RelativeLayout(ctx);
            rootLayout.addView(container, rootLp);
            // Full width and automatic height, so the rendered ad decides its own height inside
            // container.
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            nativeAD = new NativeExpressAD(ctx, adSize, adId_str, mNativeExpressADListener);
            nativeAD.setBrowserType(BrowserType.Default);
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            // Only one ad is requested, which matches onADLoaded taking views.get(0).
            nativeAD.loadAD(1);
            return true;
        }
        return false;
    }

    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError error) {
            // Results that arrive after the request timed out or after the activity began
            // finishing are dropped, so the base class is not notified twice.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String reason = String.format(
                    "GTD Splash Express onADError, error code: %d, error msg: %s",
                    error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(reason);
            isloaded = false;
            notifyRequestAdFail(reason);
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> views) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onADLoaded: " + views.size());
            // Releases a view from an earlier load before the field is overwritten, so only one
            // rendered view is held at a time.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            nativeExpressADView = views.get(0);
            // Rendering is asynchronous; nothing is shown until onRenderSuccess or onRenderFail
            // arrives.
            nativeExpressADView.render();
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onRenderFail");
            isloaded = false;
            notifyRequestAdFail("GTD Splash Express onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onRenderSuccess");
            // Must be set before showAd runs, because showAd checks this flag before attaching the
            // layout.
            isloaded = true;
            notifyRequestAdSuccess();
            showAd();
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            log("onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            log("onADClosed");
            notifyCloseAd();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            log("onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            log("onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            log("onADCloseOverlay");
        }
    };

    /**
     * 移除开屏，释放资源
     */
    @Override
    public void onFinishClearCache() {
        log(" 移除布局");
        if (rootLayout != null) {
            ViewGroup parentView = (ViewGroup) rootLayout.getParent();
            if (parentView != null) {
                parentView.removeView(rootLayout);
                rootLayout = null;
            }
        }
        if (nativeExpressADView != null) {
            try {
                nativeExpressADView.removeAllViews();
                nativeExpressADView.destroy();
                nativeExpressADView = null;
            } catch (Exception e) {
                log(" e:" + e.getMessage());
            }
        }

        if (mNativeExpressADListener != null) {
            mNativeExpressADListener = null;
        }
        // Stops the countdown so a later tick cannot call closeAd after cleanup.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 请求超时，finish开屏
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void showAd() {
        if (ctx == null) {
            return;
        }
        Activity activity = ((Activity) ctx);
        DAULogger.LogDByDebug("activity : " + activity);
        // After onFinishClearCache has detached rootLayout it is null, so a late render cannot
        // attach a view again.
        if (activity == null || activity.isFinishing() || rootLayout == null) {
            return;
        }
        DAULogger.LogDByDebug("isloaded : " + isloaded);
        if (isloaded) {
            // A skipBtn value of 1 turns on the button. It is built into rootLayout before
            // rootLayout is attached, so both appear together.
            if (((DAUSplashConfig) adzConfig).skipBtn == 1) {
                showSkipButton();
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // addContentView places rootLayout above the activity's existing content instead of
            // replacing it.
            activity.addContentView(rootLayout, layoutParams);
            // Clears any earlier child so that container only ever shows the current ad view.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(nativeExpressADView);
            notifyShowAd();
        }
    }

    // 添加跳过按钮
    private void showSkipButton() {
        TextView tv_countDown = new TextView(ctx);
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Display density is read so that the dp offsets below can be turned into pixels.
        wm.getDefaultDisplay().getMetrics(dm);

        float density = dm.density;
        Resources r = ctx.getResources();
        // The button's size comes from this drawable's intrinsic width and height.
        Drawable splash_skip = r.getDrawable(R.drawable.ic_ad_skip);// 获得底图
        RelativeLayout rl_skipbtn = new RelativeLayout(ctx);
        rl_skipbtn.setBackgroundDrawable(splash_skip);// value都传0，即收缩到底图大小，注意先后顺序
        rl_skipbtn.setPadding(0, 0, 0, 0);

        int skipw = splash_skip.getIntrinsicWidth();
        int skiph = splash_skip.getIntrinsicHeight();
        RelativeLayout.LayoutParams splash_skipp = new RelativeLayout.LayoutParams(skipw, skiph);
        splash_skipp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout rlcontainer = new RelativeLayout(ctx);// 设置按钮位置
        rlcontainer.setOnClickListener(closeClick);
        // The clickable area is wider and taller than the image. With density 3 and skipw 150,
        // containerw = 150 + 60 = 210 px (30 px on each side), and the height grows by 120 px.
        int containerw = skipw + (int) (20 * density);// 广告主需要增加大点击区域,使一边+10，需要乘2
        int containerh = skiph + (int) (40 * density);
        RelativeLayout.LayoutParams lp_container = new RelativeLayout.LayoutParams(containerw, containerh);
        lp_container.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp_container.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        rlcontainer.addView(rl_skipbtn, splash_skipp);
        // The margins place the button 10dp from the top and 20dp from the right edge of
        // rootLayout.
        lp_container.setMargins(0, (int) (10 * density), (int) (20 * density), 0);
        if (rootLayout != null) {
            rootLayout.addView(rlcontainer, lp_container);
        }

        // 将tv_countDown放到底图的左侧 底图==rl_skipbtn
        RelativeLayout.LayoutParams lp_countdown = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_countdown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp_countdown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The countdown number sits 15% of the image width in from its left edge, so a 200 px
        // image gives a 30 px margin.
        lp_countdown.setMargins((int) (0.15f * skipw), 0, 0, 0);
        tv_countDown.setText(Integer.toString(timeNumber));
        tv_countDown.setTextSize(16);
        tv_countDown.setTextColor(Color.WHITE);
        rl_skipbtn.addView(tv_countDown, lp_countdown);

        RelativeLayout.LayoutParams lp_skiptext = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 将skiptext放到底图的右侧
        lp_skiptext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp_skiptext.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The skip text sits 14% of the image width in from the right edge, which mirrors the
        // countdown's left offset.
        lp_skiptext.setMargins(0, 0, (int) (0.14f * skipw), 0);
        timer = new Timer();
        // The first tick comes after 1 s and then one every second, on the Timer's own thread, so
        // view changes are posted with runOnUiThread. Starting at 5, the fifth tick reaches 0 and
        // closes the ad.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops ticking once the activity is finishing, so no more UI work is posted to
                // it.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    timer.cancel();
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeNumber--;
                        if (tv_countDown != null) {
                            tv_countDown.setText(String.valueOf(timeNumber));
                        }
                        // Using <= rather than == still closes the ad if timeNumber starts at 0 or
                        // below.
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }
                    }
                });
            }
        }, 1000, 1000);

        TextView skiptext = new TextView(ctx);
        TextPaint textPaint = skiptext.getPaint();// 将这个文字加粗
        textPaint.setFakeBoldText(true);
        skiptext.setText("跳过");
        skiptext.setTextSize(16);
        skiptext.setTextColor(Color.WHITE);
        rl_skipbtn.addView(skiptext, lp_skiptext);
        // Clicks on the image or on the countdown number are not consumed by those children, so
        // they reach rlcontainer's listener; this text handles its own clicks with the same
        // listener.
        skiptext.setOnClickListener(closeClick);
    }

    private View.OnClickListener closeClick = new View.OnClickListener() {
        public void onClick(View v) {
            log(" tv_skip onClick");
            closeAd();
        }
    };

    /**
     * Closes the splash when the countdown ends or the skip button is clicked. It reports the
     * close only while the activity is alive and rootLayout has not been cleared.
     */
    private void closeAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (rootLayout == null) {
            return;
        }
        log("关闭广告");
        notifyCloseAd();
    }

    private void log(String msg) {
        // The tag is rebuilt on every call from the configured platId, so logs show the configured
        // id instead of ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Splash Express ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
