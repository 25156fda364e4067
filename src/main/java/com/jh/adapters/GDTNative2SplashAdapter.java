/*
 * Shows a splash ad built from a single native unified ad. startRequestAd parses the app and
 * placement ids and asks the SDK for one ad; mNativeADUnifiedListener takes the first result and
 * downloads its image through the shared Volley queue, and only when the bitmap arrives does it
 * report success and build the views. initSplashView stacks the scaled image in a
 * NativeAdContainer, puts a white app-name panel beneath it and an optional countdown/skip box
 * over it, then binds the container so the SDK reports exposure and clicks. Each SDK and image
 * callback first checks isTimeOut and whether the Activity is finishing, so results that arrive
 * late are dropped. closeAd and onFinishClearCache both empty and hide rootView; the latter also
 * stops the timer, the image request and the ad data.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.velrivex.fzqcc.R;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GDTNative2SplashAdapter extends DAUSplashAdapter {

    public static final int ADPLAT_ID = 667;
    /**
     * Static, so all instances share one prefix; log rebuilds it from the configured platId before
     * each message, so the ADPLAT_ID value here is only the starting text.
     */
    private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Splash ";
    // 广告开始时间
    private long time = 0;
    /**
     * Seconds left on the countdown; the default of 5 is replaced by showMaxTime when the skip
     * button is shown, and the timer decrements it on the UI thread.
     */
    private int timeNumber = 5;
    /**
     * Created only when the skip button is shown; onFinishClearCache cancels both, which stops a
     * countdown that would otherwise call closeAd later.
     */
    private TimerTask skipTimerTask;
    private Timer timer;
    // gdt sdk 2.0 ads
    private NativeUnifiedAD mAdManager;
    /**
     * First ad from the last load; addClickView binds it to mContainer, and onFinishClearCache
     * detaches its listener and destroys it.
     */
    private NativeUnifiedADData mAdData;
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    /**
     * Holds the ad image and carries id 1000, which the bottom panel's BELOW rule refers to;
     * addClickView registers its children as the clickable area.
     */
    private NativeAdContainer mContainer;

    public GDTNative2SplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * adIdVals is expected as "appid,pid"; with fewer than two parts, an empty part or a finishing
     * Activity it returns false without loading. The appid is only logged, and the SDK receives
     * just the pid. True means the load started, not that an ad is ready: the outcome arrives
     * later through mNativeADUnifiedListener. ctx must be an Activity because of the cast.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String[] adIdParts = adPlatConfig.adIdVals.split(",");
        // Recorded before validation so the image-load log line can report the milliseconds
        // elapsed since the request began.
        time = System.currentTimeMillis();
        if (adIdParts.length >= 2) {
            String appid = adIdParts[0];
            String pid = adIdParts[1];
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {

                    log(" appid : " + appid);
                    log(" pid : " + pid);
                    // The queue must exist before onADLoaded runs, because that callback enqueues
                    // the image request on it.
                    singleton = VolleySingleton.getInstance(UserApp.curApp());
                    mAdManager = new NativeUnifiedAD(ctx, pid, mNativeADUnifiedListener);
                    // Asks for exactly one ad; onADLoaded only uses index 0 anyway.
                    mAdManager.loadData(1);

                    return true;
                }
            }
        }

        return false;
    }


    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // A result arriving after the timeout or after the Activity began finishing is
            // ignored, so nothing is reported to a screen that has already given up or is closing.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }

            log("广告成功  ads.size() : " + ads.size());
            mAdData = ads.get(0);
            String image_url = mAdData.getImgUrl();
            // Passing 0 as max width and height makes Volley decode the image at full size, and
            // RGB_565 uses half the memory per pixel of ARGB_8888 because the splash needs no
            // alpha. Success is reported from onResponse rather than here, so an ad whose image
            // cannot be fetched is reported as a failure.
            imageRequest = new ImageRequest(image_url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap mBitmap) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if (mBitmap != null) {
                        log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                        // Success is reported before the views are built; the show event comes
                        // separately from the SDK's exposure callback wired up in addClickView.
                        notifyRequestAdSuccess();
                        initSplashView(mBitmap);
                    }
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log("网络图片请求失败");
                    notifyRequestAdFail("网络图片请求失败");
                }
            });
            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The reason passed to the failure callback carries the current TAG prefix plus the
            // SDK's error code and message.
            String reason = String.format(TAG + "fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(reason);
            notifyRequestAdFail(reason);
        }
    };

    /**
     * Order matters: mContainer must be added and given its id before the bottom panel refers to
     * it with BELOW, and addClickView runs last because it registers the container's children.
     */
    private void initSplashView(Bitmap mBitmap) {
        ImageView mImage = new ImageView(ctx);
        mImage.setId(1);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setImageBitmap(mBitmap);

        //  Wrap the ImageView with NativeAdContainer
        mContainer = new NativeAdContainer(ctx);
        mContainer.setId(1000);
        mContainer.addView(mImage);
        if (rootView != null) {
            // Sized by getPictureParams to fit the screen with its aspect ratio kept; the image is
            // FIT_XY so it fills exactly those bounds.
            rootView.addView(mContainer, getPictureParams(ctx, mBitmap));
        }

        //  Wrap the TextView to Layout
        RelativeLayout bottomLayout = new RelativeLayout(ctx);
        bottomLayout.setBackgroundColor(Color.WHITE);
        Drawable drawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "app_icon"));
        // The icon is drawn at half its minimum size, and setCompoundDrawables only draws a
        // drawable whose bounds have already been set.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
        TextView mTextView = new TextView(ctx);
        mTextView.setText(ctx.getResources().getString(CtUrlHelper.getIdByName("string", "app_name")));
        mTextView.setTextSize(30);
        mTextView.setTextColor(Color.BLACK);
        mTextView.setCompoundDrawables(drawable, null, null, null);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomLayout.addView(mTextView, mParams);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT with BELOW makes the white panel fill whatever height the image leaves;
        // these rules take effect only when rootView lays out its children as a RelativeLayout.
        bottomParams.addRule(RelativeLayout.BELOW, mContainer.getId());
        if (rootView != null) {
            rootView.addView(bottomLayout, bottomParams);
        }
        //show skip button
        if (((DAUSplashConfig) adzConfig).skipBtn == 1) {
            showSkipButton();
        }
        addClickView();
    }

    /**
     * Every current child of mContainer becomes clickable, which here is only the image, so this
     * must run after initSplashView has added it. Show is reported on the SDK's exposure callback,
     * not when the views were added, and clicks pass through the SDK before notifyClickAd.
     */
    private void addClickView() {
        List<View> clickableViews = new ArrayList<>();
        ViewGroup mNativeAdContainer = mContainer;
        for (int i = 0; i < mNativeAdContainer.getChildCount(); i++) {
            clickableViews.add(mNativeAdContainer.getChildAt(i));
        }

        mAdData.bindAdToView(ctx, mContainer, null, clickableViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }

            @Override
            public void onADError(AdError error) {
                log("onADError");
            }

            @Override
            public void onADExposed() {
                notifyShowAd();
                log("onADExposed");
            }

            @Override
            public void onADClicked() {
                // 点击广告
                notifyClickAd();
                log("onADClicked");
            }
        });
    }

    /**
     * The skip box takes the intrinsic size of ic_ad_skip and is pinned top-right with 20px top
     * and 40px right margins; the countdown sits 15% of that width in from the left, and the skip
     * label sits 14% in from the right.
     */
    private void showSkipButton() {
        final TextView tv_countDown = new TextView(ctx);
        Drawable skipDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        RelativeLayout mBottomLayout = new RelativeLayout(ctx);
        mBottomLayout.setBackgroundDrawable(skipDrawable);
        mBottomLayout.setPadding(0, 0, 0, 0);
        int width = skipDrawable.getIntrinsicWidth();
        int height = skipDrawable.getIntrinsicHeight();
        RelativeLayout.LayoutParams mBottomParams = new RelativeLayout.LayoutParams(width, height);
        mBottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mBottomParams.setMargins(0, 20, 40, 0);
        if (rootView != null) {
            rootView.addView(mBottomLayout, mBottomParams);
        }

        RelativeLayout.LayoutParams mCountdownParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mCountdownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mCountdownParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mCountdownParams.setMargins((int) (width * 0.15F), 0, 0, 0);
        // showMaxTime is truncated, e.g. 5.9 becomes 5. With 5, the timer first fires after 1 s
        // and shows 4, 3, 2, 1, then 0, and on that fifth tick it cancels itself and closes the
        // ad, about 5 seconds after the box appeared.
        timeNumber = new Double(((DAUSplashConfig) adzConfig).showMaxTime).intValue();
        tv_countDown.setText(Integer.toString(timeNumber));
        tv_countDown.setTextSize(16);
        tv_countDown.setTextColor(Color.WHITE);
        mBottomLayout.addView(tv_countDown, mCountdownParams);

        RelativeLayout.LayoutParams mSkipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSkipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mSkipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mSkipParams.setMargins(0, 0, (int) (width * 0.14F), 0);
        timer = new Timer();
        skipTimerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's background thread, so text changes and closeAd are
                // posted to the UI thread; once the Activity is finishing, the timer is cancelled
                // instead.
                if (ctx != null && !((Activity) ctx).isFinishing()) {

                    ((Activity) ctx).runOnUiThread(new Runnable() {      // UI thread
                        @Override
                        public void run() {
                            timeNumber--;
                            if (tv_countDown != null) {
                                tv_countDown.setText(String.valueOf(timeNumber));
                            }
                            if (timeNumber <= 0) {
                                timer.cancel();
                                closeAd();

                            }
                        }
                    });
                } else {
                    timer.cancel();
                }
            }
        };
        timer.schedule(skipTimerTask, 1000, 1000);
        final TextView tv_skip = new TextView(ctx);
        tv_skip.getPaint().setFakeBoldText(true);
        tv_skip.setText("跳过");
        tv_skip.setTextSize(16);
        tv_skip.setTextColor(Color.WHITE);
        mBottomLayout.addView(tv_skip, mSkipParams);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" tv_skip onClick");
                closeAd();
            }
        });
    }

    /**
     * Does nothing once the Activity is finishing, so no close is reported for a screen that is
     * going away; otherwise it removes every child of rootView, hides it and notifies the
     * listener.
     */
    private void closeAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (rootView != null) {
                rootView.removeAllViews();
                rootView.setVisibility(View.GONE);
            }
            log(" " + "关闭广告");
            notifyCloseAd();
        }
    }

    /**
     * Scales the bitmap to the screen width, and falls back to the height ratio when that would
     * reach or exceed the screen height, keeping the aspect ratio. On 1080x1920 a 640x960 image
     * gives a ratio of 1.6875 and a height of 1620, under 1920, so 1080x1620. A 640x1280 image
     * would be 2160 tall, so the ratio becomes 1.5 and the result is 960x1920.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenW = dm.widthPixels;
        float screenH = dm.heightPixels;
        int imageW = bitmap.getWidth();
        int imageH = bitmap.getHeight();
        float ratioW = screenW / imageW;
        float ratioMin = ratioW;

        if ((imageH * ratioMin) >= screenH) {
            ratioMin = screenH / imageH;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (imageW * ratioMin), (int) (imageH * ratioMin));
        return layoutParams;
    }

    /**
     * Stops the countdown, any pending image download and the ad data, and empties rootView; once
     * mAdData's listener is detached, no further show or click events are forwarded.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (skipTimerTask != null) {
            skipTimerTask.cancel();
            skipTimerTask = null;
            timer.cancel();
        }

        if (imageRequest != null) {
            imageRequest.cancel();
        }
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        if (mNativeADUnifiedListener != null) {
            mNativeADUnifiedListener = null;
        }
        if (mAdData != null) {
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }
        if (mAdManager != null) {
            mAdManager = null;
        }
    }

    /**
     * Delegates cleanup to finish() in the base class.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
