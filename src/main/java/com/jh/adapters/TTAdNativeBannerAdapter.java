/*
 * Fetches one native ad from the ad SDK and draws it as a banner built in code: a white panel with
 * the ad's image on the left, title and description to its right, a small logo and an ad label.
 * startRequestAd parses the ids, sizes the slot from the shorter screen side and starts the load;
 * mNativeBannerAdListener keeps the first ad and downloads its first image with Volley. Only a
 * decoded bitmap counts as success, after which initBannerView builds the views, registers them
 * with the SDK for click reporting and adds the root to the container. onFinishClearCache cancels
 * the download and detaches the banner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TTAdNativeBannerAdapter extends DAUBannerAdapter  {
    public static final int ADPLAT_ID = 650;
    private static String TAG = ADPLAT_ID + "------TTAd Native Banner ";
    /**
     * Both stay -1 until getAdSlot sets them from the screen size; initBannerView uses adWidth as
     * the root width, so it relies on getAdSlot having run in startRequestAd first.
     */
    private int adWidth = -1;
    private int adHeight = -1;

    ImageRequest mImageRequest;

    /**
     * The single ad being shown; it is set on load and cleared in onFinishClearCache, and a null
     * value makes pending image responses and view building stop early.
     */
    private TTNativeAd mTTNativeAd;
    private float density = 0;
    private VolleySingleton singleton;
    private RelativeLayout bannerRootView = null;

    //<editor-fold desc="life">
    public TTAdNativeBannerAdapter(ViewGroup parentView, Context context, DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig platConfig, DAUBannerCoreListener listener) {
        super(parentView, context, bannerConfig, platConfig, listener);
    }
    //</editor-fold>

    //<editor-fold desc="load">

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Ids use the same format as the feed adapter: at least two comma-separated parts, app id
        // then slot id, e.g. "5001,9002"; fewer parts fail at once.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : "+ids);
        String appId = "";
        String pid ="";
        if (ids.length >= 2){
            appId = ids[0];
            pid = ids[1];
        }else {
            return false;
        }


        log("appid : "+appId);
        log("pid : "+pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in the load callbacks; a finishing activity refuses the
        // request before anything is loaded.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Volley's request queue is taken from the application object rather than from the
        // activity.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);

        log("adNative : "+adNative);

        AdSlot adSlot = getAdSlot(pid);

        adNative.loadNativeAd(adSlot, mNativeBannerAdListener);

        return true;
    }

    TTAdNative.NativeAdListener mNativeBannerAdListener = new TTAdNative.NativeAdListener() {


        public void onError(int paramInt, String paramString) {
            // Callbacks that arrive after a timeout or after the activity has started finishing
            // are dropped, and no result is reported for them.
            if(isTimeOut ||
                    ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            String msg = "paramInt : "+paramInt +" paramString : "+paramString ;
            log(" 请求失败 msg : "+msg);
            notifyRequestAdFail(msg);
        } //paramInt:错误码 ; paramString:错误信息

        public void onNativeAdLoad(List<TTNativeAd> refs) {
            if(isTimeOut ||
                    ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            log(" 请求成功  ");
            if (refs == null || refs.size() == 0 || refs.size() < 1) {
                notifyRequestAdFail(" request failed");
                return;
            }
            // Only the first ad is used even if the SDK returns more; the slot asks for one.
            mTTNativeAd = refs.get(0);

            String title = mTTNativeAd.getTitle();
            String deString = mTTNativeAd.getDescription();
            String reString = mTTNativeAd.getSource();
            String imageUri = mTTNativeAd.getImageList().isEmpty() ? null : mTTNativeAd.getImageList().get(0).getImageUrl();
            int mode =  mTTNativeAd.getImageMode();

            log(" title : "+title);
            log(" deString : "+deString);
            log(" reString : "+reString);
            log(" imageUri : "+imageUri);
            log(" mode : "+mode);
            // Success waits for the first image to download; an ad without an image URL counts as
            // failed.
            if (!TextUtils.isEmpty(imageUri)) {
                // Width and height 0 leave the bitmap at its decoded size, and RGB_565 keeps no
                // alpha at two bytes per pixel; the on-screen size is set later through
                // getPictureParams.
                mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                    public void onResponse(Bitmap response) {
                        // mTTNativeAd is null after onFinishClearCache, so a download that
                        // finishes after cleanup builds nothing.
                        if(mTTNativeAd == null||
                                ctx == null || ((Activity) ctx).isFinishing()){
                            return;
                        }
                        if (response == null) {
                            notifyRequestAdFail("请求图片错误");
                        } else {
                            // Success is reported before the views exist; initBannerView then
                            // builds and adds them.
                            notifyRequestAdSuccess();
                            initBannerView(response);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                notifyRequestAdFail("请求图片失败");
                            }

                        });
                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail(" request failed");
            }
        }
    };

    //endregion

    //<editor-fold desc="view">


    private void initBannerView(Bitmap bitmap) {

        // The display density is stored in a field and used for the logo and text sizes computed
        // below.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        bannerRootView = new RelativeLayout(ctx);
        // The root is adWidth wide, the shorter screen side from getAdSlot, centered horizontally,
        // and 50 dp high as converted by CommonUtil.dip2px.
        RelativeLayout.LayoutParams bannerRootlayoutParams = new RelativeLayout.LayoutParams(adWidth,
                CommonUtil.dip2px(ctx,50));
        bannerRootlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(bannerRootlayoutParams);

        RelativeLayout layout = new RelativeLayout(ctx);
        layout.setBackgroundColor(Color.WHITE);
        if (bannerRootView != null) {
            bannerRootView.addView(layout, bannerRootlayoutParams);
        }

        ImageView image = new ImageView(ctx);
        // A fixed id lets the text views below be placed RIGHT_OF the image inside the same
        // RelativeLayout.
        int pictureId = 1;
        image.setId(pictureId);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(image);

        if (bitmap != null) {
            // getPictureParams fits the bitmap to the screen width but caps its height, and the
            // image keeps a 12 px left margin.
            RelativeLayout.LayoutParams imageParams = getPictureParams(ctx, bitmap, false);
            imageParams.setMargins(12, 0, 0, 0);
            image.setImageBitmap(bitmap);
            image.setLayoutParams(imageParams);
        }

        // The logo drawable is looked up by name; if it is not found (-1) the method returns here,
        // so no text, no SDK registration and no addAdView happen and the banner is never shown.
        int logoId = CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small");

        if (-1 == logoId) {
            return;
        }

        ImageView logo = new ImageView(ctx);
        logo.setBackgroundResource(logoId);
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        // The logo side is 40*density/2 rounded: at density 3.0 that is 40*3/2+0.5 = 60.5,
        // truncated to 60 px.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int) (40*density / 2 + 0.5F), (int) (40*density / 2 + 0.5F));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        logoParams.setMargins(0, 0, 8, 4);
        logo.setLayoutParams(logoParams);
        layout.addView(logo);

        // The ad can be cleared while the image is loading; without it there is nothing to label
        // or register.
        if (mTTNativeAd == null) {
            return;
        }

        String title = mTTNativeAd.getTitle();
        String deString = mTTNativeAd.getDescription();

        TextView tvInr = new TextView(ctx);
        // An empty title leaves tvInr unconfigured and outside the layout, yet it is still passed
        // to the SDK as a click view below; the description view is handled the same way.
        if (title == null || title.isEmpty()) {

        } else {
            tvInr.setText(title);
            tvInr.setTextSize(15);
            tvInr.setSingleLine();
            tvInr.setEllipsize(TextUtils.TruncateAt.END);
            tvInr.setTextColor(Color.BLACK);
            tvInr.getPaint().setFakeBoldText(true);

            // Each text line is density*50/2 rounded high, e.g. 75 px at density 3.0; the title is
            // pinned to the top and the description to the bottom, both right of the image.
            RelativeLayout.LayoutParams layOut = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density*50 / 2 + 0.5F));
            layOut.addRule(RelativeLayout.RIGHT_OF, image.getId());
            layOut.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            tvInr.setLayoutParams(layOut);
            layOut.setMargins(12, 0, 0, 0);
            tvInr.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(tvInr);
        }


        TextView tv = new TextView(ctx);
        if (deString == null || deString.isEmpty()) {

        } else {
            tv.setText(deString);
            tv.setTextSize(10);
            tv.setTextColor(Color.BLACK);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams layOut = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density*50 / 2 + 0.5F));
            layOut.addRule(RelativeLayout.RIGHT_OF, image.getId());
            layOut.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layOut.setMargins(12, 0, 0, 0);
            tv.setLayoutParams(layOut);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(tv);
        }


        // A semi-transparent dark ad label sits in the bottom-left corner of the panel.
        TextView tempText = new TextView(ctx);
        tempText.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tempText.setTextColor(Color.WHITE);
        tempText.setTextSize(9);
        tempText.setText("广告");
        RelativeLayout.LayoutParams advertising = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        advertising.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        advertising.setMargins(4, 0, 0, 4);
        tempText.setLayoutParams(advertising);
        layout.addView(tempText);


        // list holds the views passed as clickable and layoutList the panel passed as creative;
        // both click callbacks report through notifyClickAd.
        List<View> list = new ArrayList<View>();
        list.add(image);
        list.add(logo);
        list.add(tvInr);
        list.add(tv);
        list.add(tempText);
        List<View> layoutList = new ArrayList<View>();
        layoutList.add(layout);

        if(mTTNativeAd == null ){
            return;
        }
        mTTNativeAd.registerViewForInteraction(bannerRootView, list, layoutList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                log(" onAdShow 展示 ");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                log(" onAdCreativeClick 点击 ");
                notifyClickAd();
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                log(" onAdClicked 点击 ");
                notifyClickAd();
            }
        });

        // addAdView from the base class places the finished root into the container; it is reached
        // only when every step above has completed.
        addAdView(bannerRootView);
    }
    //endregion

    //<editor-fold desc="size">

    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap,
                                                         boolean isRound) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity act = (Activity) context;
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // The scale fits the screen width, then the height is capped at density*100/2 rounded;
        // example: screen 1080 px, bitmap 600x100, density 3.0 gives scale 1.8 and height 180,
        // above the cap of 150, so scale becomes 150.5/100 = 1.505 and the params are 903 by 150.
        float scale = screenWidth / bitmapWidth;
        if (scale * bitmapHeight > (int) (dm.density * 100 / 2 + 0.5F)) {
            scale = (dm.density * 100 / 2 + 0.5F) / bitmapHeight;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (bitmapWidth * scale), (int) (bitmapHeight * scale));

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        return params;
    }


    /**
     * 根据代码位置id、屏幕宽、高设置广告请求参数
     */
    private AdSlot getAdSlot(String spaceid){

        // adWidth is the shorter screen side, so the requested width is the same in portrait and
        // landscape.
        int  widthPixels = BaseActivityHelper.getScreenWidth(ctx);
        int  heightPixels = BaseActivityHelper.getScreenHeight(ctx);

        if(widthPixels >= heightPixels ){
            adWidth = heightPixels;
        }else {
            adWidth = widthPixels;
        }

        // Height keeps a 32:5 ratio with integer division: a width of 1080 px gives 1080*5/32 =
        // 168 (168.75 truncated).
        adHeight = adWidth * 5/32;

        log("getAdSlot adWidth ： "+adWidth);
        log("getAdSlot adHeight ： "+adHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spaceid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                // 可选配置
                .setNativeAdType(AdSlot.TYPE_BANNER)//设置广告类型为原生banner
                .setAdCount(1) //请求1条广告
                .build();

        return adSlot;
    }

    public static int changeDensity(Context context,int size){
        float scale = context.getResources().getDisplayMetrics().density;
        // Halves the size before applying the density and rounds to nearest: size 40 at density
        // 3.0 gives 40*3.0/2+0.5 = 60.5, returned as 60.
        return (int) (size*scale/2+0.5F);
    }

    //endregion

    //<editor-fold desc="other.外部 或 联动 状态">

    //广告请求超时
    @Override
    public void requestTimeOut() {
        // Timeout handling is left to finish() from the base class; the load callbacks check
        // isTimeOut on their own.
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cancelling the pending image request keeps its response from reaching initBannerView.
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;

        }
        // The root is removed from rootView on the UI thread, and bannerRootView is set to null
        // only inside that runnable, after the removal; ctx must still be an Activity here.
        if (bannerRootView != null) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(rootView != null) {
                        rootView.removeView(bannerRootView);
                    }

                    bannerRootView = null;
                }
            });

        }
        // With the ad cleared, any later onResponse or initBannerView stops before building views.
        if (mTTNativeAd != null) {
            mTTNativeAd=null;
        }
        if (singleton != null) {
            singleton=null;
        }
        if (mNativeBannerAdListener != null) {
            mNativeBannerAdListener = null;
        }
    }
    //</editor-fold>

    //<editor-fold desc="log">
    private void log(String msg) {
        // TAG is rebuilt from the configured platId on every call, so the prefix follows the
        // configuration rather than ADPLAT_ID.
        TAG = adPlatConfig.platId+"------TTAd Native Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }
    //</editor-fold>
}
