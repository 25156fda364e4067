/*
 * Loads a native ad through the qq.e native SDK and shows it as a full-screen interstitial overlay
 * built in code. startRequestAd starts the load; mNativeADUnifiedListener keeps the first returned
 * ad, then downloads its picture (or icon, for pattern type 2) with Volley, and only then reports
 * success and sets isRquestSuccess. startShowAd then builds the overlay from that ad and bitmap,
 * attaches it to the Activity, and binds click tracking and, for pattern type 2, the MediaView.
 * Closing the overlay or onFinishClearCache clears the success flag, and the load callbacks do
 * nothing once the inherited isTimeOut flag is set.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNative2IntersAdapter extends DAUInterstitialAdapter {
    /**
     * Default log prefix; log() overwrites this static with one built from adPlatConfig.platId on
     * every call, so all instances share the last value written.
     */
    private static String TAG = GDTNative2IntersAdapter.ADPLAT_ID + "------GDT Native 2.0 Inters ";
    public static final int ADPLAT_ID = 667;
    /**
     * First ad from the last successful load; set in onADLoaded and read without a null check by
     * initIntersView, so showing requires a completed load.
     */
    private NativeUnifiedADData mAdData;
    private long time = 0;
    private RelativeLayout intersRootView = null;
    private ImageView picView = null;
    /**
     * True only between a finished image download and a close, clear-cache, or failure; isLoaded
     * returns it directly.
     */
    private boolean isRquestSuccess = false;
    private int closePicId = -1;
    private ImageRequest imageRequest;
    /**
     * Picture downloaded for mAdData; startShowAd passes it to initIntersView, which sizes the
     * overlay from its dimensions.
     */
    private Bitmap mImgBitmap;

    private NativeUnifiedAD mAdManager;
    private MediaView mMediaView;
    private VolleySingleton singleton;

    private NativeAdContainer mContainer;
    /**
     * Last size computed by getPictureParams; for pattern type 2 it holds the media size, and the
     * icon and text offsets are stacked below it.
     */
    private Size picSize;

    public GDTNative2IntersAdapter(Context context, DAUInterstitialConfig adzConfig,
            DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;
        // The request is refused up front when this close drawable cannot be resolved.
        closePicId = CtUrlHelper.getAndroidResourceIdOfURL("res://drawable//ic_ad_close");
        if (-1 == closePicId) {
            log("未找到关闭按钮");
            return false;
        }
        // adIdVals must be "appId,pid"; fewer than two parts or an empty part fails, extra parts
        // are ignored, and only pid goes to the SDK.
        String[] keys = adPlatConfig.adIdVals.split(",");
        // Start time of the request, used to log how long the load plus image download took.
        time = System.currentTimeMillis();

        if (keys.length < 2) {
            return false;
        }
        String appId = keys[0];
        String pid = keys[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in every callback, so the adapter must be created with
        // an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" appid : " + appId);
        log(" pid : " + pid);

        singleton = VolleySingleton.getInstance(UserApp.curApp());
        mAdManager = new NativeUnifiedAD(ctx, pid, mNativeADUnifiedListener);
        mAdManager.setVideoADContainerRender(1);
        mAdManager.setVideoPlayPolicy(1);
        mAdManager.loadData(1);

        return true;
    }

    @Override
    public void startShowAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                initIntersView(mImgBitmap);

                Activity top = (Activity) ctx;

                if (top == null || top.isFinishing() || intersRootView == null) {
                    return;
                }
                if (isRquestSuccess) {
                    log(" 展示广告");
                    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // Detaches a root left over from an earlier attach so addContentView does not
                    // get a view that already has a parent.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    notifyShowAd();
                    // Clicks and media are bound only after the root is attached to the Activity
                    // content.
                    top.addContentView(intersRootView, rootParams);
                    addClickView();
                    if (mAdData.getAdPatternType() == 2) {
                        bindMediaView();
                    }
                }
            }
        });
    }

    /**
     * 添加自定义点击区域
     */
    private void addClickView() {
        List<View> clickViews = new ArrayList<>();
        ViewGroup container = mContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            clickViews.add(container.getChildAt(i));
        }
        mAdData.bindAdToView(ctx, mContainer, null, clickViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }

            @Override
            public void onADExposed() {
                log("onADExposed");
            }

            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    /**
     * 广告图逻辑
     */
    private void initIntersView(final Bitmap bitmap) {
        log("网络图片请求成功");

        Context context = ctx;
        // 插屏视图
        intersRootView = new RelativeLayout(context);
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Consuming every touch stops taps on the dimmed area from reaching the screen underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        picSize = getPictureParams(ctx, bitmap, false);
        int width = picSize.width;
        int height = picSize.height;

        RelativeLayout.LayoutParams picLP = new RelativeLayout.LayoutParams(width, height);
        picLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 背景图
        picView = new ImageView(ctx);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);

        mMediaView = new MediaView(ctx);

        mContainer = new NativeAdContainer(ctx);
        // Fixed id so the close button and countdown can be positioned relative to the container
        // through RelativeLayout rules.
        mContainer.setId(1000);

        if (mAdData.getAdPatternType() == 2) {
            mContainer.setBackgroundColor(Color.WHITE);
            // Resized with isVideo true, so the media view's size comes from the ad's picture
            // dimensions and the full screen, not from the downloaded icon.
            picSize = getPictureParams(ctx, bitmap, true);
            int videoWidth = picSize.width;
            int videoHeight = picSize.height;
            FrameLayout.LayoutParams videoLP = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            mContainer.addView(mMediaView, videoLP);

            ImageView iconImgView = new ImageView(ctx);
            iconImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconImgView.setImageBitmap(bitmap);

            int iconW = CommonUtil.dip2px(ctx, 50);
            int iconH = CommonUtil.dip2px(ctx, 50);

            FrameLayout.LayoutParams iconImgViewLP = new FrameLayout.LayoutParams(iconW, iconH);
            // The icon sits 10 px below the media area and the title 15 px below it, with a left
            // margin of the icon width plus 10 px so the text starts beside the icon.
            iconImgViewLP.topMargin = picSize.height + 10;
            iconImgViewLP.bottomMargin = 10;

            mContainer.addView(iconImgView, iconImgViewLP);

            TextView titleTV = new TextView(ctx);
            titleTV.setText(mAdData.getTitle());
            titleTV.setTextColor(Color.BLACK);
            titleTV.setMaxLines(1);

            FrameLayout.LayoutParams titleTVLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            titleTVLP.topMargin = picSize.height + 15;
            titleTVLP.leftMargin = CommonUtil.dip2px(ctx, 50) + 10;

            mContainer.addView(titleTV, titleTVLP);

            TextView descTV = new TextView(ctx);
            descTV.setText(mAdData.getDesc());
            descTV.setTextColor(Color.BLACK);
            descTV.setMaxLines(1);

            FrameLayout.LayoutParams descTVLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            descTVLP.topMargin = picSize.height + 15 + CommonUtil.dip2px(ctx, 20);

            descTVLP.leftMargin = iconImgView.getWidth();
            descTVLP.leftMargin = CommonUtil.dip2px(ctx, 50) + 10;
            mContainer.addView(descTV, descTVLP);

            // For pattern type 2 the container wraps its stacked children instead of taking the
            // picture size computed above.
            picLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            picLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            mContainer.addView(picView);
        }
        if (null != intersRootView) {
            intersRootView.addView(mContainer, picLP);
        }

        Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            // Pattern type 2 uses a different close drawable, placed inside the card's top-right
            // corner; other types place the button above the container, right-aligned.
            closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
        }

        int closeW = closeDrawable.getIntrinsicWidth();
        int closeH = closeDrawable.getIntrinsicHeight();

        // The button is 1.5 times the drawable's intrinsic size, so a 40 x 40 px drawable gives a
        // 60 x 60 px button.
        RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams((int) (closeW * 1.5), (int) (closeH * 1.5));

        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            closeLP.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
            closeLP.setMargins(0, CommonUtil.dip2px(ctx, 10), CommonUtil.dip2px(ctx, 10), 0);
        } else {
            closeLP.addRule(RelativeLayout.ABOVE, mContainer.getId());
        }
        closeLP.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
        Button close = new Button(ctx);
        close.setBackgroundDrawable(closeDrawable);
        close.setText(R.string.close);
        close.setTextSize(10);
        close.setId(2);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != intersRootView) {
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    parent.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        if (null != intersRootView) {
            intersRootView.addView(close, closeLP);
        }

        final TextView tvCountDown = new TextView(ctx);
        OvalShape shape = new OvalShape();
        ShapeDrawable sd = new ShapeDrawable(shape);
        sd.getPaint().setColor(Color.WHITE);
        tvCountDown.setBackground(sd);
        tvCountDown.setId(20);
        tvCountDown.setTextSize(14);
        tvCountDown.setTextColor(Color.BLACK);
        tvCountDown.setGravity(Gravity.CENTER);

        int countDownW = CommonUtil.dip2px(ctx, 40);
        int countDownH = CommonUtil.dip2px(ctx, 40);
        RelativeLayout.LayoutParams tvCountDownLP = new RelativeLayout.LayoutParams(countDownW, countDownH);
        // The badge takes the same top-right spot, with the same 10 dp margins, as the pattern
        // type 2 close button, which stays hidden until the countdown ends.
        tvCountDownLP.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
        tvCountDownLP.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
        tvCountDownLP.setMargins(0, CommonUtil.dip2px(ctx, 10), CommonUtil.dip2px(ctx, 10), 0);
        if (null != intersRootView) {
            intersRootView.addView(tvCountDown, tvCountDownLP);
        }

        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            close.setVisibility(View.GONE);
            tvCountDown.setVisibility(View.VISIBLE);
            final Handler handler = new Handler();

            // The Runnable reads getCountDown() once when it is created and ticks once a second;
            // with a start of 3 it shows 3, 2 and 1, then on the fourth run hides the badge and
            // shows the close button. A fractional start such as 2.5 shows 2, 1, 0 before
            // stopping.
            handler.post(new Runnable() {

                double countDown = getCountDown();

                @Override
                public void run() {
                    if (countDown > 0) {
                        tvCountDown.setText((int) countDown + "");
                        handler.postDelayed(this, 1000);
                    } else {
                        tvCountDown.setVisibility(View.GONE);
                        close.setVisibility(View.VISIBLE);
                    }
                    countDown--;
                }
            });
        } else {
            close.setVisibility(View.VISIBLE);
            tvCountDown.setVisibility(View.GONE);
        }
    }

    /**
     * Autoplays muted with a cover image and progress bar, and enables the detail page with user
     * control off; callbacks are only logged.
     */
    private void bindMediaView() {
        VideoOption.Builder b = new VideoOption.Builder();
        b.setAutoPlayPolicy(1);
        b.setAutoPlayMuted(true);
        b.setNeedCoverImage(true);
        b.setNeedProgressBar(true);
        b.setEnableDetailPage(true);
        b.setEnableUserControl(false);

        VideoOption videoOption = b.build();

        mAdData.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                log(" onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                log(" onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                log(" onVideoReady");
            }

            @Override
            public void onVideoLoaded(int duration) {
                log(" onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                log(" onVideoStart");
            }

            @Override
            public void onVideoPause() {
                log(" onVideoPause");
            }

            @Override
            public void onVideoResume() {
                log(" onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                log(" onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError error) {
                log(" onVideoError");
            }

            @Override
            public void onVideoStop() {
                log(" onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                log(" onVideoClicked");
            }
        });
    }

    /**
     * Scales the ad to fit the screen while keeping its aspect ratio. Pictures are bounded by 90%
     * of the screen; pattern type 2 uses the full screen and the ad's reported size instead of the
     * bitmap's.
     */
    private Size getPictureParams(Context ctx, Bitmap bitmap, boolean isVideo) {
        float imageContainerWidthMax = 0.9f;
        float imageContainerHeightMax = 0.9f;
        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        float screenHeight = BaseActivityHelper.getScreenHeight(ctx);

        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();

        // video ads use the full screen size as bounds
        float maxWidth = screenWidth;
        float maxHeight = screenHeight;

        if (isVideo) {
            picWidth = mAdData.getPictureWidth();
            picHeight = mAdData.getPictureHeight();
        } else {
            maxWidth = screenWidth * imageContainerWidthMax;
            maxHeight = screenHeight * imageContainerHeightMax;
        }

        // Example, 1080 x 1920 screen and a 1000 x 500 picture: bounds 972 x 1728, wRatio 0.972,
        // hRatio 3.456, so the width wins and the size is 972 x 486.
        float wRatio = maxWidth / picWidth;

        float hRatio = maxHeight / picHeight;
        if (hRatio > wRatio) {
            hRatio = wRatio;
        } else {
            // When height is the tighter bound, 50 dp is reserved below the image; for a 500 x
            // 2000 picture in the same bounds, if 50 dp converts to 150 px, the ratio is 1578 /
            // 2000 = 0.789, giving 394 x 1578.
            hRatio = (maxHeight - CommonUtil.dip2px(ctx, 50)) / picHeight;
        }

        float width = picWidth * hRatio;
        float height = picHeight * hRatio;

        width = (int) width;
        height = (int) height;

        Size size = new Size();
        size.width = (int) width;
        size.height = (int) height;
        return size;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        isRquestSuccess = false;
        if (this.imageRequest != null) {
            this.imageRequest.cancel();
        }

        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
            intersRootView = null;
        }
        if (mNativeADUnifiedListener != null) {
            // Only this field is cleared; mAdManager keeps the listener object it was given at
            // construction.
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

    @Override
    public void onResume() {
        super.onResume();
        // Only pattern type 2 ads have media playback state to resume along with the screen.
        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            mAdData.resume();
        }
    }

    /**
     * Load callbacks are ignored once isTimeOut is set or the Activity is finishing, so a late
     * result never reports success or failure.
     */
    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {

        @Override
        public void onNoAD(AdError adError) {
            if (!isTimeOut) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                String strError = String.format("fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
                log(strError);
                isRquestSuccess = false;
                notifyRequestAdFail(strError);

            }

        }

        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            if (!isTimeOut) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (null != ads && ads.size() != 0) {
                    log("广告成功  ads.size() : " + ads.size());
                    // Only the first ad is used; for pattern type 2 the icon is downloaded instead
                    // of the main image.
                    mAdData = ads.get(0);
                    String imgUrl = mAdData.getImgUrl();
                    if (mAdData.getAdPatternType() == 2) {
                        log("广告成功  视频 : ");
                        imgUrl = mAdData.getIconUrl();
                    }
                    // Volley request with max width and height 0, so the bitmap is decoded at its
                    // own size in RGB_565; success is reported only once the bitmap arrives.
                    imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if (!isTimeOut) {
                                if (ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                // A null response leaves isRquestSuccess false and sends no
                                // notification.
                                if (null != response) {
                                    long now = System.currentTimeMillis();
                                    log("网络图片请求成功，耗时：" + (now - time));
                                    isRquestSuccess = true;
                                    notifyRequestAdSuccess();
                                    mImgBitmap = response;
                                }
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isTimeOut) {
                                if (ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                log("网络图片请求失败");
                                isRquestSuccess = false;
                                notifyRequestAdFail("网络图片请求失败");
                            }
                        }
                    });

                    // The image is queued through the app-wide Volley queue obtained in
                    // startRequestAd.
                    singleton.addToRequestQueue(imageRequest);
                } else {
                    log(" ads is null or size = 0");
                    isRquestSuccess = false;
                    notifyRequestAdFail("ads is null or size = 0");
                }

            }

        }

    };

    /**
     * Width and height in pixels returned by getPictureParams.
     */
    class Size {
        public int width = 0;
        public int height = 0;
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

}
