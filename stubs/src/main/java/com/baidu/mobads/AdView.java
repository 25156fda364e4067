package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * Stand-in for Baidu's banner view: once created it loads (on the main looper, after a short delay) and shows
 * a blank banner, or fails without an app id or place id; a tap is a click, a tap on its close corner closes it.
 */
public class AdView extends RelativeLayout {
  private static String appId;
  private AdViewListener listener;

  public static void setAppId(Context context, String id) {
    appId = id;
  }

  public AdView(Context context, final String adPlaceId) {
    super(context);
    setBackgroundColor(Color.LTGRAY);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) listener.onAdClick(new JSONObject());
      }
    });
    View close = new View(context);
    close.setBackgroundColor(Color.DKGRAY);
    close.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        setVisibility(GONE);
        if (listener != null) listener.onAdClose(new JSONObject());
      }
    });
    LayoutParams params = new LayoutParams(40, 40);
    params.addRule(ALIGN_PARENT_RIGHT);
    addView(close, params);
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        if (listener == null) {
          return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adPlaceId)) {
          listener.onAdFailed("no appId or adPlaceId");
        } else {
          listener.onAdReady(AdView.this);
          listener.onAdShow(new JSONObject());
        }
      }
    }, 300);
  }

  public void setListener(AdViewListener listener) {
    this.listener = listener;
  }
}
