/*
 * Loads one native ad through the qq.e unified native SDK and hands it to the core listener as a
 * view-backed DAUNativeAdsInfo. startRequestAd creates a NativeUnifiedAD, and its listener keeps
 * the first ad returned. A video ad (pattern type 2) is rendered at once into a container with a
 * MediaView and bound to the SDK. Any other ad first downloads its big image or icon through the
 * shared Volley queue, and its SDK binding waits until the host reports the view shown. The
 * mAdData, mContainer and mFinish fields are shared across these callbacks, and onFinishClearCache
 * resets them.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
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
import java.util.HashMap;
import java.util.List;

/**
 * Uses ctx, adzConfig, adPlatConfig, isTimeOut and the notify callbacks inherited from the base
 * adapter.
 */
public class GDTNative2Adapter extends DAUNativeAdapter {
    // 这是广点通平台的ID。 每个平台都会有一个唯一的ID
    public  static final int ADPLAT_ID = 667 ;
    /**
     * Rebuilt from adPlatConfig.platId on every log call, so after the first log the prefix
     * carries the configured plat id rather than ADPLAT_ID; onNoAD also embeds it in the failure
     * reason.
     */
    private static String TAG = ADPLAT_ID + "------GDT Native 2.0 ";

    /**
     * Set by onFinishClearCache and cleared at the start of each request; bindMediaView does no
     * video binding while it is set.
     */
    private boolean mFinish = false;
    /**
     * Video surface; created only on the video path.
     */
    private MediaView mMediaView ;
    /**
     * Holds the rendered ad. It is replaced on every render and emptied on cleanup.
     */
    private NativeAdContainer mContainer;
    private NativeUnifiedAD mAdManager;
    /**
     * First ad of the latest load; destroyed and nulled on cleanup, so the lifecycle methods then
     * do nothing.
     */
    private NativeUnifiedADData mAdData  ;
    /**
     * Kept so that cleanup can cancel an image download still in flight.
     */
    private ImageRequest imageRequest;
    private VolleySingleton singleton ;


    public GDTNative2Adapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * Returns true only when a load was started. reqCount is only logged, and loadData always asks
     * for one ad. adIdVals must read "appId,slotId": for example "a,b" gives appId a and slot b,
     * and entries past the second are ignored. Fewer than two entries, or an empty one, returns
     * false. Only the slot id is passed to the SDK; appId is only logged.
     */
    @Override
    public boolean startRequestAd(int reqCount) {
        log("广告开始");
        // Cleared so that a cleanup from an earlier request does not block video binding for this
        // one.
        mFinish = false ;
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length >= 2 ){
            String appId     = ids[0];
            String slot_id = ids[1];
            if( !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slot_id)){
                // ctx must be an Activity, because the cast throws ClassCastException for any
                // other Context. A finishing Activity makes the request return false.
                if(ctx != null && !((Activity) ctx).isFinishing()){
                    log(" appid : " +  appId );
                    log(" pid : " + slot_id);
                    log(" reqCount : " + reqCount);
                    singleton = VolleySingleton.getInstance(UserApp.curApp());
                    mAdManager = new NativeUnifiedAD(ctx ,slot_id, mNativeADUnifiedListener);
                    mAdManager.setVideoADContainerRender(1);
                    mAdManager.setVideoPlayPolicy(1);
                    mAdManager.loadData(1);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Both callbacks report to the core listener only while the request is still live.
     */
    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // Results that arrive after the base adapter's timeout, or after the Activity is gone,
            // are dropped without telling the core listener anything.
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is used; the rest of the list is ignored.
            mAdData = ads.get(0);
            // 2 表示视频类型的广告
            if ( mAdData.getAdPatternType() == 2) {
                log("广告成功  视频 : " );
                initVideoView();
            } else {
                String imgUrl = "";
                // Big slots use the main image and overlay slots use the icon. For any other
                // adzCode, imgUrl stays empty and that empty URL is still queued.
                if(adzConfig.adzCode.equals("NATIVE_BIG")){
                    imgUrl = mAdData.getImgUrl();
                }else if(adzConfig.adzCode.equals("NATIVE_OVER")){
                    imgUrl = mAdData.getIconUrl();
                }
                // Max width and height of 0 make Volley decode at full size. RGB_565 stores 2
                // bytes per pixel, against 4 for ARGB_8888.
                imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                            return;
                        }
                        // A null bitmap reports neither success nor failure.
                        if(response != null){
                            initView(response);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                                    return;
                                }
                                log("网络图片请求失败");
                                notifyRequestAdFail("网络图片请求失败");

                            }
                        });
                // Volley delivers the two callbacks above on the main thread, so initView can
                // build views directly.
                singleton.addToRequestQueue(imageRequest);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // The reason reads as the log prefix, then "fail code:" and the SDK code, then the SDK
            // message.
            String reason = String.format(TAG + "fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            log(reason);
            notifyRequestAdFail(reason);
        }
    };

    /**
     * Builds the video ad view. The container holds the media view, a call-to-action button, a
     * title and a description, and all four are registered as clickable. The SDK binding happens
     * here, before the host shows anything, and success is reported at the end with the container
     * in extras.
     */
    private void initVideoView(){
        mMediaView =  new MediaView(ctx);
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(mMediaView);

        Button button = new Button(ctx);
        // Falls back to a fixed label when the ad has no call-to-action text; click_button_txt
        // below follows the same rule.
        button.setText(TextUtils.isEmpty(mAdData.getCTAText()) ?
                "查看详情" : mAdData.getCTAText());
        button.setClickable(false);
        mContainer.addView(button);

        TextView title = new TextView(ctx);
        title.setText(mAdData.getTitle());
        mContainer.addView(title);

        TextView desc = new TextView(ctx);
        desc.setText(mAdData.getDesc());
        mContainer.addView(desc);

        log(" mAdData.getCTAText() : " + mAdData.getCTAText());

        // The host reads the views and the type from these keys, so the keys must stay as they
        // are.
        HashMap<String, Object> extras = new HashMap();
        extras.put("ration_name", "admob");
        extras.put("company", "admob");
        extras.put("parent_view", mContainer);
        extras.put("active_view", button);
        extras.put("media_view", mMediaView);
        extras.put("title_view", title);
        extras.put("subtitle_view", desc);
        extras.put("click_button_txt",
                TextUtils.isEmpty(mAdData.getCTAText()) ?
                        "查看详情" : mAdData.getCTAText());
        extras.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        List<DAUNativeAdsInfo> extrasList = new ArrayList();
        // These host callbacks only log. Exposure and clicks are reported through the
        // NativeADEventListener set below.
        DAUNativeAdsInfo extraInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log(" onShowNativeAd");
            }

            @Override
            public void onClickNativeAd(View view) {
                log(" onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log(" onRemoveNativeAd");
            }
        });

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(button);
        clickableViews.add(mMediaView);
        clickableViews.add(title);
        clickableViews.add(desc);
        // 绑定可点击的view

        mAdData.bindAdToView(ctx, mContainer, null, clickableViews);

        // 设置广告事件监听
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // SDK exposure is the only path that calls notifyShowAd for a video ad.
                notifyShowAd();
                log("onADExposed");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
            }

            @Override
            public void onADError(AdError error) {
                log("onADError");
            }

            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }
        });
        // Binds playback after the container and click views are registered. It does nothing once
        // cleanup has set mFinish.
        bindMediaView();
        extraInfo.setContent(extras);
        extrasList.add(extraInfo);

        log("request success");
        notifyRequestAdSuccess(extrasList);
    }

    /**
     * Attaches muted autoplay to mMediaView. The media listener only logs, so video events never
     * reach the core listener.
     */
    private void bindMediaView(){
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(1) // 自动播放策略
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setNeedCoverImage(true) // 播放前展示封面
                .setNeedProgressBar(true) // 显示视频控制栏
                .setEnableDetailPage(true) // 点击视频区域进入视频详情页
                .setEnableUserControl(false)   // 不启用用户控制
                .build();
        // Returns before binding if cleanup already ran, for example when the render finishes
        // after the adapter was cleared.
        if(mFinish){
            return;
        }        // 绑定 MediaView
        mAdData.bindMediaView(mMediaView, option, new NativeADMediaListener() {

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
            public void onVideoError(AdError adError) {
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
     * Builds the image ad: the bitmap fills a RelativeLayout, a small label is pinned to the top
     * right, and the layout goes into a fresh NativeAdContainer. Success is reported at once, but
     * the SDK binding is left to onShowNativeAd, because NativeAdEvents reads this layout's
     * children.
     */
    private void initView(Bitmap bitmap){
        RelativeLayout layout = new RelativeLayout(ctx);
        ImageView imageView = new ImageView(ctx) ;
        imageView.setId(1001);
        imageView.setImageBitmap(bitmap);
        // Fills the whole layout; Volley already decoded the bitmap with FIT_XY.
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(imageView,params);

        TextView tvAD = new TextView(ctx);
        // Semi-transparent dark background (alpha 180 of 255) behind white label text.
        tvAD.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tvAD.setTextColor(Color.WHITE);
        // Sets the label to 9 for NATIVE_BIG and 4 for any other slot; setTextSize(float) counts
        // in sp.
        if(!adzConfig.adzCode.equals("NATIVE_BIG")){
            tvAD.setTextSize(4);
        }else{
            tvAD.setTextSize(9);
        }
        tvAD.setText("广告");
        params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Top and right margins of 4 pixels keep the label off the corner.
        params.setMargins(0, 4, 4, 0);
        layout.addView(tvAD, params);

        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(layout);

        HashMap<String, Object> extras = new HashMap();
        extras.put("ration_name", "广点通");
        extras.put("company", "GDT");
        extras.put("parent_view", mContainer);
        extras.put("type", FeedAdsType.DATA_VIEW);
        List<DAUNativeAdsInfo> extrasList = new ArrayList();
        DAUNativeAdsInfo extraInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log(" onShowNativeAd");
                // Exposure and click tracking for image ads start only here, when the host reports
                // the view shown.
                NativeAdEvents(mAdData,view);
            }

            @Override
            public void onClickNativeAd(View view) {
                log(" onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log(" onRemoveNativeAd");
            }
        });
        extraInfo.setContent(extras);
        extrasList.add(extraInfo);
        log("request success");
        notifyRequestAdSuccess(extrasList);
    }

    /**
     * Registers the image layout with the SDK on the UI thread, then forwards SDK exposure and
     * clicks to notifyShowAd and notifyClickAd.
     */
    private void NativeAdEvents(final NativeUnifiedADData data ,View view) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<View> clickableViews = new ArrayList<>();
                // For a container built by initView, this child is the RelativeLayout, so the
                // image and the label become the two clickable views; any other first child throws
                // ClassCastException.
                ViewGroup viewGroup = (ViewGroup) mContainer.getChildAt(0);
                for(int i = 0 ; i < viewGroup.getChildCount();i++){
                    clickableViews.add(viewGroup.getChildAt(i));
                }
                data.bindAdToView(ctx, mContainer, null, clickableViews);
                // 设置广告事件监听
                data.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        notifyShowAd();
                        log("onADExposed");
                    }

                    @Override
                    public void onADClicked() {
                        notifyClickAd();
                        log("onADClicked");
                    }

                    @Override
                    public void onADError(AdError error) {
                        log("onADError");
                    }

                    @Override
                    public void onADStatusChanged() {
                        log("onADStatusChanged");
                    }
                });
            }
        });
    }
    /**
     * Releases per-request state. It cancels the image download, empties the container and
     * destroys the ad data. Setting mFinish afterwards makes a pending bindMediaView return early.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if( imageRequest != null){
            imageRequest.cancel();
        }
        if(mContainer != null){
            mContainer.removeAllViews();
        }
        if(mNativeADUnifiedListener != null){
            mNativeADUnifiedListener = null ;
        }
        if(mAdData != null){
            mAdData.destroy();
            mAdData = null;
        }
        mFinish = true;
        if(mAdManager != null){
            mAdManager = null ;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Callbacks that arrive late are dropped by the isTimeOut checks in the listeners above.
        finish();
    }

    /**
     * Passes host resume and pause on to the current ad, so its video follows the Activity. Does
     * nothing before a load or after cleanup.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mAdData!= null){
            mAdData.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdData!= null){
            mAdData.pauseVideo();
        }
    }

    /**
     * Writes through DAULogger.LogDByDebug and refreshes TAG first, as noted on the field.
     */
    private void log(String msg){
        TAG = adPlatConfig.platId + "------GDT Native 2.0 ";
        DAULogger.LogDByDebug(TAG  + msg);
    }
}
