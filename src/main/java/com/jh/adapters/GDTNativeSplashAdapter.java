/*
 * Loads one native ad through the GDT NativeAD SDK and builds a custom splash screen from its
 * image. startRequestAd reads the app key and position id from the config and creates a NativeAD.
 * Its listener takes the first returned ad and fetches its image with a Volley ImageRequest.
 * Success is reported only once the bitmap arrives, and then initView adds the picture, an
 * app-name panel, an optional countdown skip button and the platform logo to a layout looked up in
 * the activity window. Each callback first checks isTimeOut and the activity state, so results
 * that arrive late are dropped. The countdown Timer and the added views are held in fields that
 * onFinishClearCache releases.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GDTNativeSplashAdapter extends DAUSplashAdapter {
    // 广告商标识
    public static final int ADPLAT_ID = 102;
    //当前日志供应商标识
    private static String TAG = ADPLAT_ID + "------GDT Native Splash ";
    private NativeAD nativeAD;
    private VolleySingleton singleton;
    /**
     * Container looked up by id in initView; when the layout lacks that id it stays null, nothing
     * is added to the screen, and closeAd returns early.
     */
    private RelativeLayout splashRootView = null;
    /**
     * Ad picked in onADLoaded; it receives the click and exposure reports for the shown image.
     */
    private NativeADDataRef nativeData = null;
    /**
     * Seconds left on the countdown; reset from showMaxTime on each request and lowered by one on
     * each timer tick.
     */
    private int timeNumber = 5;
    private TimerTask skipTimerTask;
    private Timer timer;

    public GDTNativeSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adapterListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // Double.intValue truncates toward zero, so a showMaxTime of 5.8 gives a 5-second
        // countdown.
        timeNumber = new Double(((DAUSplashConfig) adzConfig).showMaxTime).intValue();

        // adIdVals is read as "appKey,posid"; with fewer than two fields the method returns false,
        // and any further fields are ignored.
        String[] adIdList = adPlatConfig.adIdVals.split(",");
        if (adIdList.length >= 2) {
            String appKey = adIdList[0];
            String posid = adIdList[1];
            log("appid : " + appKey);
            log("pid : " + posid);
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(posid)) {
                // ctx must be an Activity for this cast and for every later check of isFinishing.
                if (ctx!=null && !((Activity)ctx).isFinishing()) {
                    singleton = VolleySingleton.getInstance(UserApp.curApp());
                    nativeAD = new NativeAD(ctx, appKey, posid, new NativeAD.NativeAdListener() {
                        @Override
                        public void onNoAD(AdError error) {
                            // After the splash timeout has fired, or while the activity is
                            // closing, the failure is not reported.
                            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                                return;
                            }
                            String errorStr = String.format("gdt fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
                            DAULogger.LogDByDebug(errorStr);
                            notifyRequestAdFail(errorStr);
                        }
                        @Override
                        public void onADLoaded(List<NativeADDataRef> list) {
                            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                                return;
                            }

                            // An empty or null list counts as a failed request, not as a wait.
                            if (list == null || list.size() == 0) {
                                log("refs = 0");
                                notifyRequestAdFail("gdt native splash refs = 0");
                                return;
                            }


                            // Only one ad is asked for in loadAD, so the first entry is the one to
                            // use.
                            nativeData = list.get(0);
                            String url = nativeData.getImgUrl();
                            if (url!=null && !url.isEmpty()) {
                                log("开始请求网络图片 url :"+url);
                                // Volley treats the zero max width and height as no limit, so the
                                // image is decoded at full size, and RGB_565 stores it at two
                                // bytes per pixel.
                                ImageRequest imgReq = new ImageRequest(
                                        url, new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                                            return;
                                        }


                                        // Success is reported before the views are built, so the
                                        // listener sees the success event before the show event
                                        // that initView sends.
                                        notifyRequestAdSuccess();
                                        initView(response);


                                    }
                                },
                                        0,
                                        0,
                                        ImageView.ScaleType.FIT_XY,
                                        Bitmap.Config.RGB_565,
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()) {
                                                    return;
                                                }
                                                log("网络图片请求失败");
                                                notifyRequestAdFail("gdt native splash 网络图片请求失败");
                                            }
                                        }
                                );

                                // The result arrives later on the Volley listeners; this method
                                // does not wait for it.
                                singleton.addToRequestQueue(imgReq);
                            } else {
                                log("URL为空");
                                notifyRequestAdFail("gdt native splash URL为空");
                            }
                        }

                        @Override
                        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                        }

                        @Override
                        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

                        }
                    });
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Configuration and loading run on the UI thread, and the outcome
                            // comes back through the NativeAdListener above.
                            nativeAD.setBrowserType(BrowserType.Default);
                            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                            int adCount = 1;
                            nativeAD.loadAD(adCount);
                        }
                    });
                    // True only means the request was started; whether an ad exists is reported
                    // later through the notify calls.
                    return true;
                }
            }
        }


        return false;
    }


    private void initView(Bitmap response) {
        log("网络图片请求成功,展示广告");
        if (ctx==null || ((Activity)ctx).isFinishing()) {
            return;
        }
        // The container must already be in the activity layout under this id.
        splashRootView = (RelativeLayout) ((Activity) ctx).getWindow().getDecorView().findViewById(R.id.alimama_layout_iv);

        ImageView iv = new ImageView(ctx);
        // The fixed id lets the white panel and the logo be placed relative to the image with the
        // BELOW, ALIGN_BOTTOM and ALIGN_RIGHT rules.
        iv.setId(1);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(response);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click goes to the SDK first so that it is counted there, and then to the
                // core listener.
                if(nativeData!=null){
                    nativeData.onClicked(view);
                }
                notifyClickAd();
            }
        });

        if (splashRootView!=null) {
            splashRootView.addView(iv, getPictureParams(ctx, response));
        }





        // The white panel fills the space below the image and shows the app icon and name centred
        // in it.
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setBackgroundColor(Color.WHITE);

        Drawable appLogo = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "app_icon"));
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here; the
        // icon is drawn at half size, so a 96x96 icon becomes 48x48.
        appLogo.setBounds(0, 0, appLogo.getMinimumWidth() / 2, appLogo.getMinimumHeight() / 2);

        TextView appName = new TextView(ctx);
        appName.setText(ctx.getResources().getString(CtUrlHelper.getIdByName("string", "app_name")));
        appName.setTextSize(30);
        appName.setTextColor(Color.BLACK);
        appName.setCompoundDrawables(appLogo, null, null, null);
        RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(appName, relativeLp);
        RelativeLayout.LayoutParams relativeLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLP.addRule(RelativeLayout.BELOW, iv.getId());

        if (splashRootView!=null) {
            splashRootView.addView(relativeLayout, relativeLP);
        }

        // The skip button and its countdown appear only when skipBtn is exactly 1; otherwise
        // nothing in this class closes the ad.
        if (((DAUSplashConfig) adzConfig).skipBtn == 1) {
            showSkipButton(iv);
        }


        Bitmap bitmapAd= BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_gdt);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, iv.getId());
        logoParams.addRule(RelativeLayout.ALIGN_RIGHT, iv.getId());
        ImageView logoView = new ImageView(ctx);
        logoView.setBackgroundDrawable(new BitmapDrawable(bitmapAd));
        if (splashRootView!=null) {
            splashRootView.addView(logoView, logoParams);
        }



        // Exposure is reported with the image view after all views are added, even when the
        // container is missing.
        notifyShowAd();
        nativeData.onExposured(iv);
    }

    /**
     * Shared by the enlarged touch area and the "跳过" label, so a tap on either one closes the ad.
     */
    private View.OnClickListener closeClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            log("tv_skip onClick");
            closeAd();
        }
    };

    /**
     * 展示skipButton
     *
     * @param iv
     */
    private void showSkipButton(ImageView iv) {
        // Final so that the timer task can update the count.
        final TextView tv_countDown = new TextView(ctx);
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;

        //跳过button  图片
        Drawable skipDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
       RelativeLayout skipRelativeLayout =new RelativeLayout(ctx);

        skipRelativeLayout.setBackgroundDrawable(skipDrawable);

        skipRelativeLayout.setPadding(0, 0, 0, 0);
        int skipWidth = skipDrawable.getIntrinsicWidth();
        int skipHeight = skipDrawable.getIntrinsicHeight();
        LayoutParams skipIVRL = new LayoutParams(skipWidth, skipHeight);
        skipIVRL.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout skipBG = new RelativeLayout(ctx);
        skipBG.setOnClickListener(closeClick);
        // The touch area is larger than the drawable, by 20dp in width and 40dp in height; at
        // density 2, a 100x50 drawable gets a 140x130 px area.
        LayoutParams skipBGRl = new LayoutParams(skipWidth + (int) (20 * density), skipHeight + (int) (40 * density));
        skipBGRl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        skipBGRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        skipBG.addView(skipRelativeLayout, skipIVRL);
        // Sets 10dp from the top edge and 20dp from the right edge of the container.
        skipBGRl.setMargins(0, (int) (10 * density), (int) (20 * density), 0);

        if (splashRootView!=null) {
            splashRootView.addView(skipBG, skipBGRl);
        }

        //跳过button 倒计时文字
        LayoutParams skipTxtRL = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipTxtRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        skipTxtRL.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The count sits at the left of the button, inset by 15% of the drawable width, and the
        // label sits at the right, inset by 14%.
        skipTxtRL.setMargins((int) (skipWidth * 0.15f), 0, 0, 0);

        tv_countDown.setText(Integer.toString(timeNumber));
        tv_countDown.setTextSize(16);
        tv_countDown.setTextColor(Color.WHITE);
        skipRelativeLayout.addView(tv_countDown, skipTxtRL);

        //跳过button 文字
        LayoutParams skipCountTxtRL = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipCountTxtRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        skipCountTxtRL.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        skipCountTxtRL.setMargins(0, 0, (int) (skipWidth * 0.14f), 0);


        // Timer runs on its own thread, so each tick moves to the UI thread before it touches the
        // views.
        timer = new Timer();
        skipTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Once the activity is gone, the timer stops without closing the ad.
                if (ctx==null || ((Activity)ctx).isFinishing()) {
                    timer.cancel();
                    return;
                }

                ((Activity)ctx).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Starting from 5, the text shows 4 after one second and reaches 0 after
                        // five ticks, which cancels the timer and closes the ad.
                        timeNumber--;
                        if(tv_countDown != null) {
                            tv_countDown.setText(String.valueOf(timeNumber));
                        }
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }
                    }
                });
            }
        };

        // The delay of 1000 ms keeps the starting value on screen for a full second before the
        // first decrement.
        timer.schedule(skipTimerTask, 1000, 1000);// 1s后启动任务，每1s执行一次

        TextView skipText = new TextView(ctx);
        skipText.getPaint().setFakeBoldText(true);
        skipText.setText("跳过");
        skipText.setTextSize(16);
        skipText.setTextColor(Color.WHITE);
        skipRelativeLayout.addView(skipText, skipCountTxtRL);

        skipText.setOnClickListener(closeClick);
    }

    /**
     * Called from the skip taps and from the end of the countdown; it does nothing when the
     * activity is closing or no container was found.
     */
    private void closeAd() {
        if (ctx==null || ((Activity)ctx).isFinishing()) {
            return;
        }
        if (splashRootView == null) {
            return;
        }
        log("关闭广告");
        notifyCloseAd();
    }

    private LayoutParams getPictureParams(Context context, Bitmap bitmap) { //计算图片相对于原图的缩放值
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float vw = dm.widthPixels;
        float vh = dm.heightPixels;
        int imgw = bitmap.getWidth();
        int imgh = bitmap.getHeight();
        float scaleW = vw / imgw;
        float scaleH = vh / imgh;
        // Starts from the width ratio and switches to the height ratio when the scaled height
        // would reach the screen; on a 1080x1920 screen, a 640x960 image becomes 1080x1620, while
        // a 640x1280 image gets 2160 ≥ 1920 and becomes 960x1920.
        float scale = scaleW;
        if (imgh * scale >= vh) {
            scale = scaleH;
        }
        int picWidth = (int) (imgw * scale);
        int picHeight = (int) (imgh * scale);
        LayoutParams params = new LayoutParams(picWidth, picHeight);
        return params;
    }


    @Override
    public void onFinishClearCache() {
        // Removes every child of the container, including the views added by initView.
        if(splashRootView != null) {
            splashRootView.removeAllViews();
        }

        // The Timer is cancelled only when a task was created, which happens only when the skip
        // button was shown.
        if(skipTimerTask != null) {
            skipTimerTask.cancel();
            skipTimerTask = null;
            timer.cancel();
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is static and is rebuilt from the configured platId on each call, so messages carry
        // that id rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Native Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
