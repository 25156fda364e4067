/*
 * Serves a feed ad as a self-drawn banner. startRequestAd parses the app and slot ids and records
 * the start time and screen density, then loads one ad through feedLisrener. On success, the ad's
 * image is fetched with Volley; once the bitmap arrives, success is reported and initBannerView
 * builds a white row inside a FrameLayout added through addAdView. The row holds the picture on
 * the left, the title at the top, the description at the bottom and a small label. NativeAdEvents
 * then adds the SDK's MonitorView to that container so clicks are reported. onFinishClearCache
 * cancels the image request, drops references and removes the container on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.joomob.builder.FeedSlot;
import com.joomob.feed.JMobFeedAd;
import com.joomob.feed.JMobFeedData;
import com.joomob.feed.LooadFeed;
import com.joomob.listener.OnFeedListener;
import com.joomob.widget.MonitorView;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.uniplay.adsdk.AdSize;

import java.util.List;

/**
 * 玩转 原生大图
 */
public class UniplayNativeBannerAdapter extends DAUBannerAdapter{
    // 广告商标识ID
    public final static int ADPLAT_ID = 705;
    private static String TAG = ADPLAT_ID + "------ Uniplay Native banner";
    private FeedSlot mFeedSlot;
    private LooadFeed mLoadFeed;
    private JMobFeedData mAdData;
    private FrameLayout mContainer;
    /**
     * Set at request start; the image callback logs the time elapsed since then.
     */
    private long time = 0;
    /**
     * Screen density, set in startRequestAd and used by initBannerView to turn 50dp into pixels;
     * it stays 0 until a request starts.
     */
    private float density = 0;
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    /**
     * Static size index for the accepted image size, shared by all instances.
     */
    static int adSize = 7;
    public UniplayNativeBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig dauBannerConfig, DAUAdPlatDistribConfig dauAdPlatDistribConfig, DAUBannerCoreListener dauBannerCoreListener) {
         super(viewGroup,context,dauBannerConfig,dauAdPlatDistribConfig, dauBannerCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        time = System.currentTimeMillis();
        String[] allIdArr = adPlatConfig.adIdVals.split(",");
        String appId = "";
        String pid = "";
        // Needs at least two comma-separated ids, app id first and slot id second; with fewer, or
        // either one empty, no load starts and false is returned.
        if (allIdArr.length >= 2) {
            appId = allIdArr[0];
            pid = allIdArr[1];
            log("appid : " + appId);
            log("pid : " + pid);
        } else {
            return false;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);//获取实例
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);//获取了屏幕的一些特征，如：width,height,density,densityDpi
        // With density 3.0, the row height computed later is 100*3/2+0.5 = 150.5, truncated to 150
        // px, which is 50dp.
        density = dm.density;//dm.density 屏幕密度
        // Image downloads go through the shared Volley queue built on the application context.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        mFeedSlot = new FeedSlot.Builder(ctx, appId).setAdCount(1).setSlotType("feed").setImageAcceptedSize(AdSize.getAdWidth(adSize), AdSize.getAdHeight(adSize)).build();
        mLoadFeed = new LooadFeed();
        mLoadFeed.initLoad(mFeedSlot, feedLisrener);
        return true;
    }
    LooadFeed.LooadFeedListener feedLisrener = new LooadFeed.LooadFeedListener() {
        @Override
        public void onSuccess(List<JMobFeedAd> ads) {
            // Both callbacks ignore results once timed out or once the activity is finishing; ctx
            // must be an Activity.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads != null && ads.size() != 0) {
                log(" 请求成功  refs.size() : " + ads.size());
                log("广告成功  ads.size() : " + ads.size());
                mAdData = (JMobFeedData) ads.get(0);
                // Without an image URL the request fails at once, since the banner is built around
                // the picture.
                String imgUrl = mAdData.getAdUrl();
                if (imgUrl != null) {
                    imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // The image arrives later than the ad, so the timeout and activity
                            // checks are repeated here.
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if (response!=null) {
                                log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                                // Success is reported before the views are built, and only for a
                                // non-null bitmap.
                                notifyRequestAdSuccess();
                                initBannerView(response);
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
                } else {
                    notifyRequestAdFail(" request failed");
                }
            } else {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
            }

        }

        @Override
        public void onFail(String message) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + message + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };

    private void initBannerView(Bitmap bitmap) {
        if (mAdData == null) {
            return;
        }
        // The row is 50dp tall: 100*density/2 plus 0.5 for rounding.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((100 * density / 2) + 0.5F));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setBackgroundColor(Color.WHITE);
        relativeLayout.setLayoutParams(layoutParams);
        ImageView picture = new ImageView(ctx);
        // An id is needed because the title, description and label position themselves relative to
        // the picture.
        picture.setId(View.generateViewId());// api 17之前需要用自定义方法生成id
        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayout.addView(picture);
        if (bitmap!=null) {
            // Sizes the picture to fit the row, with a 12px left margin. Without a bitmap, the
            // picture keeps the default wrap-content params it received from addView.
            RelativeLayout.LayoutParams picParams = getPictureParams(ctx, bitmap, false);
            picParams.setMargins(12, 0, 0, 0);
            picture.setImageBitmap(bitmap);
            picture.setLayoutParams(picParams);
        }

        String title = mAdData.getAdTitle();
        String desc = mAdData.getAdDescription();

        // The title is added only when non-empty, placed right of the picture in the top half of
        // the row (25dp), bold and cut with an ellipsis.
        if (title != null && !title.isEmpty()) {
            TextView titleTv = new TextView(ctx);
            titleTv.setText(title);
            titleTv.setTextSize(15);
            titleTv.setSingleLine();
            titleTv.setEllipsize(TextUtils.TruncateAt.END);
            titleTv.setTextColor(Color.BLACK);
            TextPaint tp = titleTv.getPaint();
            tp.setFakeBoldText(true);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((50 * density / 2) + 0.5F));
            titleParams.addRule(RelativeLayout.RIGHT_OF, picture.getId());
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleTv.setLayoutParams(titleParams);
            // These margins still apply because the same params object was already set on the view
            // and is read at layout time.
            titleParams.setMargins(12, 0, 0, 0);
            titleTv.setGravity(Gravity.CENTER_VERTICAL);
            relativeLayout.addView(titleTv);
        }
        // The description sits right of the picture in the bottom half of the row, in smaller
        // text.
        if (desc != null && !desc.isEmpty()) {
            TextView descTv = new TextView(ctx);
            descTv.setText(desc);
            descTv.setTextSize(10);
            descTv.setTextColor(Color.BLACK);
            descTv.setSingleLine();
            descTv.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((50 * density / 2) + 0.5F));
            descParams.addRule(RelativeLayout.RIGHT_OF, picture.getId());
            descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            descParams.setMargins(12, 0, 0, 0);
            descTv.setLayoutParams(descParams);
            descTv.setGravity(Gravity.CENTER_VERTICAL);
            relativeLayout.addView(descTv);
        }
        mContainer = new FrameLayout(ctx);
        // The container is attached to the banner root through the base class before the row is
        // added to it.
        addAdView(mContainer);
        mContainer.addView(relativeLayout);
        // The container's params are replaced with full width and a 50dp height converted by
        // dip2px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(ctx, 50));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mContainer.setLayoutParams(params);

        TextView adTipTextView = new TextView(ctx);
        // A semi-transparent dark label pinned to the bottom-left corner of the picture, inset by
        // 4px.
        adTipTextView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTipTextView.setTextColor(Color.WHITE);
        adTipTextView.setTextSize(9);
        adTipTextView.setText("广告");
        RelativeLayout.LayoutParams adTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTipParams.addRule(RelativeLayout.ALIGN_BOTTOM, picture.getId());
        adTipParams.addRule(RelativeLayout.ALIGN_LEFT, picture.getId());
        adTipParams.setMargins(4, 0, 0, 4);
        relativeLayout.addView(adTipTextView, adTipParams);
        NativeAdEvents(mAdData, mContainer);
    }
    /**
     * Posts to the UI thread, reads mAdData rather than its argument, and casts adContainer to
     * ViewGroup. The monitor view is added only if it has no parent, since Android throws when a
     * view gets a second parent.
     */
    private void NativeAdEvents(final JMobFeedData data, final View adContainer) {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = (ViewGroup) adContainer;
                MonitorView adView = mAdData.getAdView();
                adView.setOnFeedListener(new OnFeedListener() {

                    @Override
                    public void onFeedShow(boolean isVisable, final JMobFeedAd bean) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Exposure is only logged here; the success notice was already
                                // sent when the image arrived.
                                if (bean != null) {

                                    log("onADExposed");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFeedClick(boolean isVisable, final JMobFeedAd bean) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A click with a null ad is ignored; otherwise it is passed to
                                // notifyClickAd.
                                if (bean != null) {
                                    notifyClickAd();
                                    log("onADClicked");

                                }
                            }
                        });
                    }


                });


                if (adView.getParent() == null) {
                    container.addView(adView);
                }

            }
        });

    }

    /**
     * Scales the bitmap to fill the screen width, unless that would make it taller than the 50dp
     * row, in which case it is scaled to the row height instead. On a 1080px-wide screen with
     * density 3, a 600x300 bitmap gets a width ratio of 1.8, giving a height of 540. That exceeds
     * the 150px row, so the ratio becomes 150.5/300 and the params come out at roughly 301x150.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean fillWidth) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取了屏幕的一些特征，如：width,height,density,densityDpi
        float screenWidth = dm.widthPixels;// 获取屏幕的宽度
        float screenHeight = 100 * dm.density;// 恶心的公式 (160dpi为基准)
        int fixedHeight = (int) ((screenHeight / 2) + 0.5F);// +0.5 强制变int
        int bmOriWidth = bitmap.getWidth();// 原始宽度
        int bmOriHeight = bitmap.getHeight();// 原始高度
        float widthRatio = screenWidth / bmOriWidth;// 宽度拉伸的比例
        float ratio;// 比例
        ratio = widthRatio;

        // The height ratio reuses the unrounded 0.5 offset, so the scaled height lands on
        // fixedHeight after the int cast.
        if (ratio * bmOriHeight > fixedHeight) {
            ratio = ((screenHeight / 2) + 0.5F) / bmOriHeight;// 高度拉伸的比例
        }
        RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(
                (int) (bmOriWidth * ratio), (int) (bmOriHeight * ratio));
        pictureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        return pictureParams;
    }
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        if (imageRequest != null) {
            // In Volley, a cancelled request delivers neither its response nor its error callback,
            // so a late image cannot build a banner after cleanup.
            imageRequest.cancel();
        }
        if (feedLisrener != null) {
            feedLisrener = null;
        }
        if (mAdData != null) {
            mAdData = null;
        }
        if (mFeedSlot != null) {
            mFeedSlot = null;
        }
        if (mLoadFeed != null) {
            mLoadFeed = null;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContainer != null) {
                        mContainer.removeAllViews();

                    }
                    // rootView comes from the base class; the container is detached from it before
                    // the reference is cleared.
                    if(rootView!=null&&mContainer!=null) {
                        rootView.removeView(mContainer);
                    }
                    if (mContainer != null) {
                        mContainer = null;
                    }
                } catch (Exception e) {
                    log("onFinishClearCache e : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Late ad or image results are also screened by the isTimeOut checks in the callbacks.
        finish();
    }
    /**
     * 日志输出
     */
    private void log(String msg) {
        // The tag is rebuilt on each call from the configured platId, which may differ from
        // ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Uniplay Native banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
