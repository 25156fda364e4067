/*
 * Adapts a native feed ad into an interstitial: it requests one ad, downloads its main image, and
 * on show lays out a dimmed full-window overlay with a white card holding the image or video view,
 * title, description, logo, ad tag and a close button. startRequestAd reads the app and slot ids
 * and starts loading on a background task; the feed listener keeps the first ad, queues a Volley
 * image request, and reports success only once the bitmap arrives. startShowAd builds the overlay
 * from that bitmap and attaches it to the activity, while onFinishClearCache cancels the request
 * and detaches and drops the views and ad references.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.velrivex.fzqcc.R;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;

import java.util.List;

public class TTAdNativeInterstitialWithVideoAdapter extends DAUInterstitialAdapter {
    private static String TAG = TTAdNativeInterstitialWithVideoAdapter.ADPLAT_ID + "------TTAd Native Video Inter ";
    /**
     * Set only when the image bitmap has been decoded, cleared on each new request, on close and
     * on cache clear, so isLoaded reports a ready-to-draw ad rather than a loaded feed response.
     */
    private boolean isRquestSuccess = false;
    public final static int ADPLAT_ID = 682;
    private RelativeLayout intersRootView = null;
    /**
     * Scaled image size from getPictureParams; it sizes both the media view and the white card
     * around it.
     */
    private Size picSize;
    /**
     * The first ad from the last feed response; the layout reads its title, description, image
     * mode and video view.
     */
    private TTFeedAd mTTFeedAd;
    /**
     * Decoded main image, stored by the Volley success callback and consumed by startShowAd.
     */
    private Bitmap mImgBitmap;
    ImageRequest mImageRequest;
    private VolleySingleton singleton;

    /**
     * Plain pixel width and height pair returned by getPictureParams.
     */
    class Size {
        public int height;
        public int width;
    }

    public TTAdNativeInterstitialWithVideoAdapter(Context ctx, DAUInterstitialConfig daConfig, DAUAdPlatDistribConfig platDistribConfig, DAUInterstitialCoreListener listener) {
        super(ctx, daConfig, platDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;
        // adIdVals is expected as "appId,pid"; extra comma-separated entries are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        // With fewer than two entries or an empty id, nothing is requested and false is returned,
        // so the caller can treat the request as not started.
        if (ids.length >= 2) {
            // 获取后台配置的参数
            String appId = ids[0];
            String pid = ids[1];
            log("appid : " + appId);
            log("pid : " + pid);

            if (!TextUtils.isEmpty(appId)
                    && !TextUtils.isEmpty(pid)) {
                loadAd(appId,pid);
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the SDK feed load off the UI thread; the result arrives later through
     * mFeedAdListener, not through the task's return value.
     */
    private void loadAd(final String appid, final String pid) {
        log(" loadAd 222");
        new AsyncTask<String, Integer, String>() {
            protected String doInBackground(String... params) {
                // The Volley singleton is captured here because onFeedAdLoad needs it to queue the
                // image request.
                singleton = VolleySingleton.getInstance(UserApp.curApp());
                TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
                log("adNative : " + adNative);
                adNative.loadFeedAd(getAdSlot(pid), mFeedAdListener);

                return "请求结束";
            }
            @Override
            protected void onPostExecute(String pathAndName) {
                // Only logs; success or failure is reported from the feed listener callbacks.
                super.onPostExecute(pathAndName);
                log(" 请求结束 pathAndName : " + pathAndName);
            }
        }.execute();
    }

    /**
     * Turns the SDK feed callbacks into the base adapter's success or fail notifications.
     */
    TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            // isTimeOut comes from the base adapter; once the request has timed out, late errors
            // are dropped so no second result is reported.
            if (isTimeOut) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ads) {
            // ctx is cast to Activity, so the adapter assumes it was created with an Activity
            // context; a finishing activity gets no notification.
            if (isTimeOut || ctx == null
                    || ((Activity) ctx).isFinishing())
                return;

            log(" 请求成功  ");
            // An empty or null list counts as a failed request.
            if (ads == null || ads.size() < 1) {
                notifyRequestAdFail(" request failed");
                return;
            }

            log("TTNativeAd size:" + ads.size());
            mTTFeedAd = ads.get(0);
            String title = mTTFeedAd.getTitle();
            String deString = mTTFeedAd.getDescription();
            String reString = mTTFeedAd.getSource();
            // The first image URL is used; with no images the URL is null and the request is
            // reported as failed below.
            String imageUri = mTTFeedAd.getImageList().isEmpty() ? null : mTTFeedAd.getImageList().get(0).getImageUrl();
            int mode = mTTFeedAd.getImageMode();
            View adview = mTTFeedAd.getAdView();

            log(" title : " + title);
            log(" deString : " + deString);
            log(" reString : " + reString);
            log(" imageUri : " + imageUri);
            log(" mode : " + mode);
            log(" adview : " + adview);

            // The ad is only reported as loaded after its image downloads, even in video mode,
            // because the image size drives the layout. Volley treats max width and height of 0 as
            // no downscaling, and RGB_565 halves memory per pixel compared with ARGB_8888.
            if (!TextUtils.isEmpty(imageUri)) {
                // 利用Volley请求图片
                mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Skips the result if the cache was cleared (mTTFeedAd set to null) or the
                        // activity is closing while the download was in flight.
                        if (mTTFeedAd == null || ctx == null
                                ||((Activity) ctx).isFinishing())
                            return;

                        log(" onResponse bitmap : " + bitmap);
                        if (bitmap != null) {
                            isRquestSuccess = true;
                            notifyRequestAdSuccess();
                            mImgBitmap = bitmap;
                        } else {
                            notifyRequestAdFail("请求图片错误");
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyRequestAdFail("请求图片失败");
                    }
                });
                // The request is kept in mImageRequest so onFinishClearCache can cancel it.
                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail(" request failed");
            }
        }
    };

    @Override
    public void startShowAd() {
        // The overlay is rebuilt on every show from the stored bitmap, so a new request always
        // gets fresh views.
        initIntersView(mImgBitmap);
        final Activity activity = (Activity) ctx;
        if (activity == null
                || activity.isFinishing() || intersRootView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                // Showing is a no-op unless the image finished loading.
                if (isRquestSuccess) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Detaching from any previous parent first avoids the exception addView throws
                    // for a view that already has a parent.
                    ViewParent parent = intersRootView.getParent();
                    if (parent != null) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        viewGroup.removeView(intersRootView);
                    }
                    // The overlay is added on top of the activity's content with MATCH_PARENT, so
                    // it covers the whole window.
                    activity.addContentView(intersRootView, layoutParams);
                    notifyShowAd();
                }
            }
        });
    }

    /**
     *  intersRootView
     *      —— rootLayout
     *          —— image
     *          —— title
     *      —— Logo
     *      —— close
     *      —— ad_tag
     *      —— des
     */
    private void initIntersView(Bitmap mImgBitmap){
        // Density converts the dp-like constants below into pixels; getPictureParams reads the
        // bitmap, so this must run after the image has loaded.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        intersRootView = new RelativeLayout(ctx);
        // Semi-transparent black backdrop, alpha 160 of 255.
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));

        // Returning true consumes every touch on the backdrop so taps do not reach the activity
        // underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        picSize = getPictureParams(ctx, mImgBitmap, false);

        // ----- 1. root
        RelativeLayout rootLayout = new RelativeLayout(ctx);
        rootLayout.setBackgroundColor(Color.WHITE);
        // Id 10 lets the logo, close button, ad tag and description anchor to the card with
        // RelativeLayout rules.
        rootLayout.setId(10);
        // Half of 20 times density, rounded; at density 3 this gives (int)(30 + 0.5) = 30 px, so a
        // 972 px wide image yields a 1002 px wide card.
        int paddingSize = (int) (20 * density / 2 + 0.5f);
        int rootLayoutWidth = picSize.width + paddingSize;
        // The card is square on its longer side; for a 972 x 546 image it is 972 px tall, leaving
        // room above and below for the title and description.
        RelativeLayout.LayoutParams roParams = new RelativeLayout.LayoutParams(rootLayoutWidth, Math.max(picSize.width, picSize.height));
        roParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if(intersRootView != null)intersRootView.addView(rootLayout, roParams);

        // ----- image
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        View mView;
        // Video-mode ads with a view use the SDK's own view; every other case shows the downloaded
        // bitmap stretched to the scaled size.
        if(mTTFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO && mTTFeedAd.getAdView() != null){
            mView = mTTFeedAd.getAdView();
        }else{
            // ----- image
            ImageView image = new ImageView(ctx);
            mView = image;
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageBitmap(mImgBitmap);
        }
        // mView is also passed to registerViewForInteraction as the clickable creative view.
        mView.setId(1);
        rootLayout.addView(mView, imageParams);

        // ----- title
        TextView title = new TextView(ctx);
        title.setId(11);
        if(mTTFeedAd != null)title.setText(mTTFeedAd.getTitle());
        title.setTextSize(15);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(Color.BLACK);
        title.getPaint().setFakeBoldText(true); // 加粗
        // Half of 40 times density, rounded; at density 3 this is 60 px, used as the title's top
        // margin, the logo's side length and the description's bottom margin.
        int TitleHe = (int) (40 * density / 2 + 0.5f);
        RelativeLayout.LayoutParams tPsrams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tPsrams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        tPsrams.setMargins(0, TitleHe, 0, 0);
        rootLayout.addView(title, tPsrams);

        // ----- Logo
        ImageView logo = new ImageView(ctx);
        logo.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                TitleHe,TitleHe);
        // The logo sits in the card's bottom-right corner; the margins here are raw pixels, not
        // density-scaled.
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM,rootLayout.getId());
        logoParams.addRule(RelativeLayout.ALIGN_RIGHT,rootLayout.getId());
        logoParams.setMargins(0, 0, 8, 4);
        intersRootView.addView(logo, logoParams);

        // ----- close
        int clsw=0,clsh=0;
        // The default close icon's intrinsic size is the button size unless a configured width
        // overrides it below.
        Drawable mDrawBG = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        clsw = mDrawBG.getIntrinsicWidth();
        clsh = mDrawBG.getIntrinsicHeight();

        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
        // Position 1 keeps the inner close icon, position 2 switches to the outside icon; any
        // other value keeps the default.
        if(adPlatConfig.clsbtnPosition == 1){
            mDrawBG = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        }else if(adPlatConfig.clsbtnPosition == 2){
            mDrawBG = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;
        double width = 0;
        log(" clsbtnSize : " + clsbtnSize);
        // Only the first comma-separated value of clsbtnSize is used as the width; a non-numeric
        // value is logged and the intrinsic size kept.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            String[] stv = clsbtnSize.split(",");
            try {
                width = Double.parseDouble(stv[0]);
                log(" density : " + density);
                if (width != 0) {
                    // Scales the configured width by density: width 20 at density 3 gives (int)(60
                    // + 0.5) = 60 px.
                    clsw = (int) (density * width + 0.5);
                    if (adPlatConfig.clsbtnPosition == 2) {// 外部右上角
                        // The outside button is 1.6 times taller than wide, so 60 px wide becomes
                        // 96 px tall.
                        clsh = (int) (clsw * 1.6);
                    } else {
                        clsh = clsw;
                    }
                    log(" width : " + clsw);
                    log(" height : " + clsh);
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }

        // Position 2 places the button above the card's top edge; other positions overlap the
        // card's top-right corner.
        RelativeLayout.LayoutParams clsParams = new RelativeLayout.LayoutParams(clsw, clsh);
        if (adPlatConfig.clsbtnPosition == 2) {
            clsParams.addRule(RelativeLayout.ABOVE,rootLayout.getId());
        }else{
            clsParams.addRule(RelativeLayout.ALIGN_TOP,rootLayout.getId());
        }
        clsParams.addRule(RelativeLayout.ALIGN_RIGHT,rootLayout.getId());
        clsParams.setMargins(0, 4, 8, 0);
        Button mClose = new Button(ctx);
        mClose.setBackgroundDrawable(mDrawBG);
        mClose.setText(R.string.close);
        mClose.setTextSize(10);
        mClose.setId(2);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing detaches the overlay, notifies the base adapter and clears the loaded
                // flag, so the same ad cannot be shown again without a new request.
                if(intersRootView != null){
                    ViewGroup interstitialLayout = (ViewGroup) intersRootView.getParent();
                    interstitialLayout.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        if(intersRootView != null){
            intersRootView.addView(mClose,clsParams);
        }

        // ----- ad_tag
        TextView adTag = new TextView(ctx);
        // A small dark "广告" label pinned to the card's bottom-left corner.
        adTag.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTag.setTextColor(Color.WHITE);
        adTag.setTextSize(9);
        adTag.setText("广告");
        RelativeLayout.LayoutParams aPsrams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        aPsrams.addRule(RelativeLayout.ALIGN_BOTTOM,rootLayout.getId());
        aPsrams.addRule(RelativeLayout.ALIGN_LEFT,rootLayout.getId());
        aPsrams.setMargins(4,0,0,4);
        if(intersRootView != null) intersRootView.addView(adTag,aPsrams);

        // ----- des
        TextView des = new TextView(ctx);
        if(mTTFeedAd != null)des.setText(mTTFeedAd.getDescription());
        des.setTextSize(12);
        des.setSingleLine();
        des.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams dPsrams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dPsrams.addRule(RelativeLayout.ALIGN_BOTTOM,rootLayout.getId());
        dPsrams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        // The description sits TitleHe pixels above the card's bottom edge.
        dPsrams.setMargins(0, 0, 0, TitleHe);
        intersRootView.addView(des,dPsrams);

        // The SDK tracks impressions on the whole overlay and clicks on the creative view; both
        // click callbacks report a click to the base adapter.
        if(mTTFeedAd != null){
            mTTFeedAd.registerViewForInteraction(intersRootView, mView,
                    new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdShow(TTNativeAd mTTNativeAd) {
                            log(" onAdShow 展示 ");
                        }
                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd mTTNativeAd) {
                            log(" onAdCreativeClick 点击 ");
                            notifyClickAd();
                        }
                        @Override
                        public void onAdClicked(View view, TTNativeAd mTTNativeAd) {
                            log(" onAdClicked 点击 ");
                            notifyClickAd();
                        }
                    });
        }
    }

    /**
     * Fits the bitmap into a square box 90% of the shorter screen side, keeping its aspect ratio.
     * Example: on a 1080 x 1920 screen the box is 972; a 1280 x 720 image gives scales 1.35 and
     * 0.759, the smaller wins, and the result is 972 x 546.
     */
    private Size getPictureParams(Context ctx, Bitmap bitmap, boolean isFullScreen) {
        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        float screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();
        log(" m_image_width : " + picWidth);
        log(" m_image_height : " + picHeight);
        // Full-screen mode ignores the bitmap's aspect ratio and returns the screen size; the
        // overlay code always passes false.
        if(isFullScreen){
            picWidth = (int) screenWidth;
            picHeight = (int) screenHeight;
        }else{
            float size = 0;
            if (screenWidth > screenHeight) {
                size = screenHeight * 0.9f;
            } else {
                size = screenWidth * 0.9f;
            }
            float scaleHeight = size / picHeight;
            float scaleWidth = size / picWidth;
            // Taking the smaller of the two scales keeps both sides inside the box.
            float scaleSize = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;
            // Each side is truncated to whole pixels, so the result can be up to one pixel short
            // of the box.
            picHeight = (int)(picHeight * scaleSize);
            picWidth = (int)(picWidth * scaleSize);
        }
        Size mSize = new Size();
        mSize.width = (int) picWidth;
        mSize.height = (int) picHeight;
        log(" size.width : " + mSize.width);
        log(" size.height : " + mSize.height);
        return mSize;
    }

    /**
     * 获取广告请求字段
     */
    private AdSlot getAdSlot(String pid) {
        BaseActivityHelper.getScreenWidth(ctx);
        BaseActivityHelper.getScreenHeight(ctx);
        // Requests ads with deep-link support and an accepted image size of 1080 x 1920.
        return new AdSlot.Builder().setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
    }

    @Override
    public boolean isLoaded() {
        // True only between a successful image download and close, cache clear or the next
        // request.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;

        // Cancelling stops a pending download from calling back into the adapter after cleanup.
        if(mImageRequest != null){
            mImageRequest.cancel();
            mImageRequest = null;
        }

        // Child views are removed and the overlay detached from the activity so nothing keeps the
        // old ad's views on screen.
        if(intersRootView != null) {
            intersRootView.removeAllViews();
            ViewParent parent = intersRootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(intersRootView);
            }
            intersRootView = null;
        }

        if(mFeedAdListener != null) mFeedAdListener = null;
        if(mTTFeedAd != null) mTTFeedAd = null;
        if(singleton != null) singleton = null;
    }
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Each log line is prefixed with the platform id and adapter tag, and goes through the
     * debug-only logger.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
