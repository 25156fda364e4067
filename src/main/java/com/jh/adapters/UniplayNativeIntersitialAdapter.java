/*
 * Loads one native feed ad through LooadFeed, downloads its image with Volley, and shows it as a
 * full-screen overlay interstitial with a close button and an ad tag. startRequestAd reads the app
 * id and slot id from the config, builds a FeedSlot and starts the load; feedListener takes the
 * first returned ad, fetches its image URL, and reports success only once the bitmap arrives.
 * startShowAd then builds the overlay from that bitmap, adds it to the activity content and
 * attaches the SDK's MonitorView so exposure and clicks are reported. Late callbacks after a
 * timeout or while the activity finishes are dropped, and onFinishClearCache resets the state.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.velrivex.fzqcc.R;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.joomob.builder.FeedSlot;
import com.joomob.feed.JMobFeedAd;
import com.joomob.feed.JMobFeedData;
import com.joomob.feed.LooadFeed;
import com.joomob.listener.OnFeedListener;
import com.joomob.widget.MonitorView;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.uniplay.adsdk.AdSize;

import java.util.List;

/**
 * desc : Uniplay 原生插屏
 */
public class UniplayNativeIntersitialAdapter extends DAUInterstitialAdapter {
    /**
     * Log prefix; log() overwrites this static field with the configured platId on every call, so
     * this initial value only lasts until the first log line.
     */
    private static String TAG = UniplayNativeIntersitialAdapter.ADPLAT_ID + "------ Uniplay Native Interstitial";


    private RelativeLayout intersRootView;
    /**
     * Becomes true only after the ad image bitmap has downloaded; isLoaded returns it, and it is
     * reset on a new request, any failure, close and cache clear.
     */
    private boolean isRquestSuccess = false;
    /**
     * Size key passed to AdSize.getAdWidth/getAdHeight to set the accepted image size of the feed
     * request.
     */
    private static int adSize = 11;
    private FeedSlot mFeedSlot;
    private ImageView picView = null;
    private float density = 0;
    public static final int ADPLAT_ID = 705;
    /**
     * Timestamp of the request start, used to log how long the image download took.
     */
    private long time = 0;
    /**
     * Bitmap from the Volley image request; startShowAd hands it to initIntersView to size and
     * fill the picture.
     */
    private Bitmap mImgBitmap;
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    /**
     * Frame holding the picture; its generated id anchors the close button and the ad tag, and the
     * SDK's MonitorView is added into it.
     */
    private FrameLayout mContainer;
    private Size picSize;
    private JMobFeedData mAdData;
    private LooadFeed mLooadFeed;

    public UniplayNativeIntersitialAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;
        time = System.currentTimeMillis();
        // Expected as comma separated values with the app id first and the slot id second, e.g.
        // "a,b" gives appId "a" and pid "b"; any further entries are ignored.
        String adIdVals = adPlatConfig.adIdVals;
        //获取聚合后台配置的开发者ID和应用ID
        String[] adArray = adIdVals.split(",");
        // With fewer than two fields or an empty id the method returns false without calling any
        // notify method.
        if (adArray != null && adArray.length >= 2) {
            String appId = adArray[0];
            String pid = adArray[1];
            log("appid : " + appId);
            log("pid : " + pid);

            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid)) {
                //获取屏幕密度值
                DisplayMetrics dm = new DisplayMetrics();
                // Screen density is read from the default display metrics and kept in the density
                // field.
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                density = dm.density;
                singleton = VolleySingleton.getInstance(UserApp.curApp());
                // step1:初始化信息流广告
                mFeedSlot = new FeedSlot.Builder(ctx, appId)
                        .setAdCount(1)  // 请求广告数量为1条
                        .setSlotType("feed") // 系统Feed广告类型
                        .setImageAcceptedSize(AdSize.getAdWidth(adSize), AdSize.getAdHeight(adSize))
                        .build();
                mLooadFeed = new LooadFeed();
                // Loading is asynchronous; the outcome arrives through feedListener.onFail or
                // onSuccess.
                mLooadFeed.initLoad(mFeedSlot, feedListener);
                // True only means the request was started, not that an ad is loaded.
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        // The overlay is rebuilt on every call from the last downloaded bitmap, replacing any
        // earlier intersRootView reference.
        initIntersView(mImgBitmap);
        // ctx must be an Activity; the cast throws ClassCastException for any other Context.
        Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }
        if (isRquestSuccess) {
            log(" 展示广告");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // A view may have only one parent, and addContentView throws if the overlay is still
            // attached elsewhere, so it is detached first.
            ViewGroup p = (ViewGroup) intersRootView.getParent();
            if (p != null) {
                p.removeView(intersRootView);
            }
            activity.addContentView(intersRootView, lp);
            // The SDK view is attached only after the overlay is in the activity.
            NativeAdEvents(mAdData, mContainer);
        }
    }

    private void initIntersView(Bitmap imgBitmap) {
        log("网络图片请求成功");
        intersRootView = new RelativeLayout(ctx);
        // Black with alpha 0xA0 (160 of 255) dims the screen behind the ad.
        intersRootView.setBackgroundColor(Color.argb(0xA0, 0, 0, 0));
        // Returning true consumes every touch on the dimmed area so taps do not reach the content
        // below.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 背景图片
        picSize = getPictureParams(ctx, imgBitmap);
        // The picture is centered and sized by getPictureParams, which keeps the bitmap's aspect
        // ratio.
        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        picParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        picView = new ImageView(ctx);
        // FIT_XY stretches the bitmap to exactly picSize; since picSize keeps the ratio, no
        // distortion results.
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(imgBitmap);


        mContainer = new FrameLayout(ctx);
        // A generated id is needed because the RelativeLayout rules for the close button and tag
        // refer to the container by id.
        mContainer.setId(View.generateViewId());
        mContainer.addView(picView);

        if (intersRootView != null) {
            intersRootView.addView(mContainer, picParams);
        }
        //关闭按钮
        Drawable imgCloseBtn = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        int width = imgCloseBtn.getIntrinsicWidth();
        int height = imgCloseBtn.getIntrinsicHeight();
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, height);
        // The close button sits directly above the picture with its right edge aligned to the
        // picture's right edge.
        closeParams.addRule(RelativeLayout.ABOVE, mContainer.getId());
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());

        Button mCloseBtn = new Button(ctx);
        mCloseBtn.setBackgroundDrawable(imgCloseBtn);
        mCloseBtn.setText(R.string.close);
        mCloseBtn.setTextSize(10);
        mCloseBtn.setId(View.generateViewId());
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the overlay, tells the core listener the ad closed, then clears the flag
                // so isLoaded reports false until the next successful request.
                if (intersRootView != null) {
                    ViewGroup p = (ViewGroup) intersRootView.getParent();
                    p.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });

        if (intersRootView != null) {
            intersRootView.addView(mCloseBtn, closeParams);
        }
        //广告
        TextView tvAD = new TextView(ctx);
        tvAD.setBackgroundColor(Color.argb(0xB4, 0x1E, 0x1E, 0x1E));
        tvAD.setTextColor(Color.WHITE);
        tvAD.setTextSize(9);
        tvAD.setText("广告");

        RelativeLayout.LayoutParams adTagParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The ad tag is pinned to the bottom-left corner of the picture, inset 4 px from the left
        // and bottom edges.
        adTagParams.addRule(RelativeLayout.ALIGN_BOTTOM, mContainer.getId());
        adTagParams.addRule(RelativeLayout.ALIGN_LEFT, mContainer.getId());
        adTagParams.setMargins(4, 0, 0, 4);

        if (intersRootView != null) {
            intersRootView.addView(tvAD, adTagParams);
        }
    }

    /*
     * 信息流 View 的展示和点击上报
     *
     * 注意：
     * - 在容器中添加 ADView
     * - 确保 在主线程中
     */
    private void NativeAdEvents(final JMobFeedData data, View container) {
        // The container passed in is the FrameLayout built in initIntersView.
        final ViewGroup group = (ViewGroup) container; //获得 container
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad view is taken from the mAdData field, so mAdData must still be set when
                // this runnable runs.
                MonitorView adView = mAdData.getAdView(); //获得 ADView 对象
                // Exposure and click callbacks are each posted back to the UI thread before
                // notifying the core listener.
                adView.setOnFeedListener(new OnFeedListener() {  //信息流回调监听
                    @Override
                    public void onFeedShow(boolean visible, final JMobFeedAd jMobFeedAd) {
                        //展示上报
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only reports when the SDK passes a non-null ad object; a null
                                // one is ignored.
                                if (jMobFeedAd != null) {
                                    notifyShowAd();
                                    log("onADExposed");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFeedClick(boolean visible, final JMobFeedAd jMobFeedAd) {
                        //点击上报
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (jMobFeedAd != null) {
                                    notifyClickAd();
                                    log("onADClicked");
                                }
                            }
                        });
                    }
                });
                // Guards against addView throwing when the same SDK view already has a parent from
                // an earlier show.
                if (adView.getParent() == null) {
                    group.addView(adView); //填充到 container
                }
            }
        });
    }

    class Size {
        public int width;
        public int height;
    }

    /**
     * Fits the bitmap into 90% of the screen, keeping its aspect ratio.
     */
    private Size getPictureParams(Context ctx, Bitmap imgBitmap) {
        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        float screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        float bitmapWidth = imgBitmap.getWidth();
        float bitmapHeight = imgBitmap.getHeight();
        // Example: on a 1080x1920 screen a 1280x720 bitmap gives rateW = 972/1280 ≈ 0.76 and rateH
        // = 1728/720 = 2.4.
        float rateW = screenWidth * 0.9f / bitmapWidth;
        float rateH = screenHeight * 0.9f / bitmapHeight;
        float rateSet = 0.0f;
        // In that example rateH is larger, so width limits the size and the picture becomes about
        // 972x546.
        if (rateH > rateW) {
            // 以宽度为标准
            rateSet = rateW;
        } else {
            // Height-limited case, where 50dp (converted to pixels) is first taken off the 90%
            // height; e.g. a 600x1200 bitmap on 1080x1920 with 50dp as 150 px gives
            // (1728-150)/1200 ≈ 1.315, about 789x1578.
            rateSet = (screenHeight * 0.9f - CommonUtil.dip2px(ctx, 50)) / bitmapHeight;
        }
        // The int casts truncate fractional pixels.
        int picWidth = (int) (bitmapWidth * rateSet);
        int picHeight = (int) (bitmapHeight * rateSet);
        Size s = new Size();
        s.width = picWidth;
        s.height = picHeight;
        return s;
    }

    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        // A cancelled Volley request delivers no response, so a pending download cannot set the
        // flag after clearing.
        if (null != imageRequest) {
            imageRequest.cancel();
        }

        // Children are removed and the overlay detached from the activity before the reference is
        // dropped.
        if (null != intersRootView) {
            intersRootView.removeAllViews();
            ViewGroup p = (ViewGroup) intersRootView.getParent();
            if (p != null) {
                p.removeView(intersRootView);
            }
            intersRootView = null;
        }
        if (null != feedListener) {
            feedListener = null;
        }
        if (null != mAdData) {
            mAdData = null;
        }
        if (null != mFeedSlot) {
            mFeedSlot = null;
        }
        if (null != mLooadFeed) {
            mLooadFeed = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    /**
     * Receives the feed load result; success triggers a second, image download step before the ad
     * counts as loaded.
     */
    LooadFeed.LooadFeedListener feedListener = new LooadFeed.LooadFeedListener() {

        @Override
        public void onFail(String msg) {
            // isTimeOut comes from the base adapter; results after a timeout or with a finishing
            // activity are ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isRquestSuccess = false;
            // The same message is placed in both parts of the failure string.
            String paramString = "paramInt : " + msg + " paramString : " + msg;
            log(" 请求失败 msg : " + paramString);
            notifyRequestAdFail(paramString);
        }

        @Override
        public void onSuccess(List<JMobFeedAd> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (refs == null || refs.size() == 0) {
                log(" ad is null request failed");
                isRquestSuccess = false;
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : " + refs.size());
            log("广告成功  ads.size() : " + refs.size());
            // Only the first ad is used, matching the requested ad count of 1; it is cast to
            // JMobFeedData to reach its URL and view.
            mAdData = (JMobFeedData) refs.get(0);
            String urlString = mAdData.getAdUrl();
            if (null != urlString) {
                // Max width and height of 0 tell Volley not to downscale the image, and RGB_565
                // decodes at 2 bytes per pixel without alpha.
                imageRequest = new ImageRequest(urlString,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                if (null != bitmap) {
                                    // The flag is set before notifying so that isLoaded already
                                    // reports true when the core listener is told of success.
                                    isRquestSuccess = true;
                                    log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                                    notifyRequestAdSuccess();
                                    mImgBitmap = bitmap;
                                }
                            }
                        },
                        0, 0,
                        ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed image download fails the whole request even though the
                                // feed ad itself loaded.
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                isRquestSuccess = false;
                                log("网络图片请求失败");
                                notifyRequestAdFail("网络图片请求失败");
                            }
                        });
                //将请求加到队列里面去
                singleton.addToRequestQueue(imageRequest);
            } else {
                // An ad without an image URL cannot be shown, so the request is reported as
                // failed.
                notifyRequestAdFail(" request failed");
            }
        }
    };

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends this adapter through the inherited finish().
        finish();
    }

    private void log(String msg) {
        // The prefix is rebuilt from the configured platId on every call.
        TAG = adPlatConfig.platId + "------Uniplay Native interstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
