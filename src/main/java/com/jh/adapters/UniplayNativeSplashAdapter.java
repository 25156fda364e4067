/*
 * Loads one native feed ad from the ad SDK and draws it as a splash screen inside rootView.
 * startRequestAd builds a one-ad FeedSlot and hands feedListener to LooadFeed. On success, the
 * first ad's main image is downloaded through the shared Volley queue, the load is reported, and
 * initSplashView lays out the picture with its surrounding views. Those views are a caption strip,
 * an ad label, an optional countdown skip button and an icon/title row, with the SDK's MonitorView
 * placed behind them to report exposure and clicks. The countdown timer, the skip button and
 * onFinishClearCache tear the screen down, and the load and image callbacks first drop results
 * that arrive after timeout or while the activity is finishing.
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
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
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
import java.util.Timer;
import java.util.TimerTask;

public class UniplayNativeSplashAdapter extends DAUSplashAdapter {

	private static String TAG = UniplayNativeSplashAdapter.ADPLAT_ID + "------ Uniplay Native splash";
	private RelativeLayout skip_layout;
	/**
	 * Holds the most recently queued image request; the icon request overwrites the main image
	 * request, so onFinishClearCache can cancel only the later one.
	 */
	private ImageRequest imageRequest;
	private VolleySingleton singleton;
	private JMobFeedData mAdData;
	private FrameLayout mContainer;
	public static final int ADPLAT_ID = 705;
	private LooadFeed mLooadFeed;
	private TimerTask skipTimerTask;
	private Timer timer;
	/**
	 * Passed to AdSize to pick the accepted image width and height for the feed slot.
	 */
	private static int adSize = 11;
	/**
	 * Start timestamp of the request, read only to log how long the main image took to arrive.
	 */
	private long time = 0;
	/**
	 * Seconds left on the skip countdown; replaced from showMaxTime when the skip button is built
	 * and decremented once per timer tick.
	 */
	private int timeNumber = 5;
	private FeedSlot mFeedSlot;

	public UniplayNativeSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adListener) {
		super(viewGroup, context,  adzConfig, adPlatConfig, adListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		// adIdVals carries comma-separated values with the app id first and the placement id
		// second; fewer than two values, or an empty one, returns false without any request.
		String[] adIds = adPlatConfig.adIdVals.split(",");
		time = System.currentTimeMillis();
		if (adIds.length >= 2) {
			String appid = adIds[0];
			String pid = adIds[1];
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
				// ctx is cast to Activity here and throughout, so the adapter needs an Activity
				// context; a finishing activity aborts the request.
				if (ctx == null || ((Activity) ctx).isFinishing()) {
					return false;
				}

				log(" appid : " + appid);
				log(" pid : " + pid);

				// The Volley queue comes from the application context and is reused for both the
				// main image and the icon download.
				singleton = VolleySingleton.getInstance(UserApp.curApp());
				mFeedSlot = new FeedSlot.Builder(ctx, appid)
						.setAdCount(1)
						.setSlotType("feed")
						.setImageAcceptedSize(AdSize.getAdWidth(adSize), AdSize.getAdHeight(adSize)).build();

				mLooadFeed = new LooadFeed();
				// Loading is asynchronous: true only means the request was issued, and the outcome
				// arrives through feedListener.
				mLooadFeed.initLoad(mFeedSlot, feedListener);

			} else {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	LooadFeed.LooadFeedListener feedListener = new LooadFeed.LooadFeedListener() {

		//请求失败
		@Override
		public void onFail(String paramString) {
			// Results that arrive after isTimeOut is set or while the activity is finishing are
			// ignored, so nothing is reported late.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			//回调的信息
			String msg = "paramInt : " + paramString + " paramString : " + paramString;
			log(" 请求失败" + " msg : " + msg);
			notifyRequestAdFail(msg);
		}

		//请求成功之后
		@Override
		public void onSuccess(List<JMobFeedAd> refs) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// A null or empty list counts as a failed request.
			if (refs == null || refs.size() == 0) {
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}

			log(" 请求成功" + "  refs.size() : " + refs.size());
			log("广告成功" + "  ads.size() : " + refs.size());

			// Only the first ad is used, and the cast requires the SDK to return JMobFeedData
			// instances.
			mAdData = (JMobFeedData) refs.get(0);
			String adUrl = mAdData.getAdUrl();

			if (adUrl != null) {

				// Success is not reported until the main image has downloaded; a missing URL or a
				// download error is reported as a failed request instead.
				imageRequest = new ImageRequest(adUrl, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
							return;
						}

						// A null bitmap returns silently, reporting neither success nor failure.
						if (bitmap == null) {
							return;
						}
						log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
						notifyRequestAdSuccess();

						initSplashView(bitmap);
					}

				}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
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
		}
	};

	/**
	 * Builds the whole splash layout in rootView for an already downloaded picture, then attaches
	 * the SDK tracking view; it needs mAdData to be set.
	 */
	private void initSplashView(Bitmap bitmap) {

		ImageView imageView = new ImageView(ctx);

		int default_id = View.generateViewId();
		imageView.setId(default_id);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);

		mContainer = new FrameLayout(ctx);

		int feedAdContent = View.generateViewId();
		mContainer.setId(feedAdContent);
		mContainer.addView(imageView);

		// The picture container is added first, sized by getPictureParams to keep its aspect ratio
		// and centered.
		if (rootView != null) {
			rootView.setBackgroundColor(Color.WHITE);
			rootView.addView(mContainer, getPictureParams(ctx, bitmap));
		}

		final RelativeLayout topView = new RelativeLayout(ctx);
		RelativeLayout bottomView = new RelativeLayout(ctx);


		TextView textView = new TextView(ctx);
		textView.setText("点击查看");
		textView.setTextSize(20);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.LTGRAY);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bottomView.addView(textView, textViewParams);
		textView.setPadding(CommonUtil.dip2px(ctx, 10), CommonUtil.dip2px(ctx, 5), CommonUtil.dip2px(ctx, 10), CommonUtil.dip2px(ctx, 5));
		RelativeLayout.LayoutParams botParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// bottomView fills the space below the picture and topView the space above it; both anchor
		// to mContainer's generated id, which works only because mContainer is their sibling in
		// rootView.
		botParams.addRule(RelativeLayout.BELOW, mContainer.getId());

		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		topParams.addRule(RelativeLayout.ABOVE, mContainer.getId());

		if (rootView != null) {
			rootView.addView(bottomView, botParams);
			rootView.addView(topView, topParams);
		}

		// showSkipButton has to run before the two skip_layout checks below, because it is what
		// creates skip_layout; with skipBtn other than 1 it stays null and those rules are
		// skipped.
		if (((DAUSplashConfig)adzConfig).skipBtn == 1) {
			showSkipButton();
		}

		// The icon is fetched separately and fills topView when it arrives; a failed or null
		// download leaves topView empty.
		if (mAdData.getAdIconUrl() != null) {
			imageRequest = new ImageRequest(mAdData.getAdIconUrl(), new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
						return;
					}
					if (bitmap == null) {
						return;
					}

					addIconItems(bitmap, topView,mAdData.getAdTitle(),mAdData.getAdDescription());
				}
			}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
						return;
					}
				}
			});

			if (singleton != null) {
				singleton.addToRequestQueue(imageRequest);
			}
		}

		if (skip_layout != null) {
			// topView's params exist only from its earlier addView; pushing it below skip_layout
			// keeps the icon row from overlapping the skip button.
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
			iconParams.addRule(RelativeLayout.BELOW, skip_layout.getId());
			topView.setLayoutParams(iconParams);
		}

		FrameLayout nativeAdContainer = new FrameLayout(ctx);

		int recycleradcontent = View.generateViewId();
		nativeAdContainer.setId(recycleradcontent);

		RelativeLayout.LayoutParams nativeAdContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (skip_layout != null) {
			nativeAdContainerParams.addRule(RelativeLayout.BELOW, skip_layout.getId());
		}

		TextView tvADFlage = new TextView(ctx);
		tvADFlage.setBackgroundColor(Color.argb(180, 30, 30, 30)); // 半透明
		tvADFlage.setTextColor(Color.WHITE);
		tvADFlage.setTextSize(9);
		tvADFlage.setText("广告");
		RelativeLayout.LayoutParams flageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The label is pinned to the picture's bottom-left corner with a 4-pixel inset.
		flageParams.addRule(RelativeLayout.ALIGN_BOTTOM, mContainer.getId());
		flageParams.addRule(RelativeLayout.ALIGN_LEFT, mContainer.getId());
		flageParams.setMargins(4, 0, 0, 4);
		if (rootView != null) {
			rootView.addView(tvADFlage, flageParams);
		}

		// Index 0 puts the tracking container beneath every other child, so it sits behind the
		// visible layout.
		rootView.addView(nativeAdContainer, 0, nativeAdContainerParams);

		NativeAdEvents(mAdData, nativeAdContainer);
	}

	/**
	 * Attaches the MonitorView taken from mAdData to the given container on the UI thread and
	 * forwards its exposure and click callbacks to notifyShowAd and notifyClickAd.
	 */
	private void NativeAdEvents(JMobFeedData nativeAdDataRef, View container) {

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup group = (ViewGroup) container;

				final MonitorView monitorView = mAdData.getAdView();
				monitorView.setOnFeedListener(new OnFeedListener() {
					@Override
					public void onFeedShow(boolean visible, final JMobFeedAd jmobFeedBase) {
						((Activity) ctx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Each callback posts back to the UI thread and reports only when
								// the SDK supplies a non-null ad.
								if (jmobFeedBase != null) {
									notifyShowAd();
									log("onADExposed");
								}
							}
						});
					}

					@Override
					public void onFeedClick(boolean visible, final JMobFeedAd jmobFeedBase) {
						((Activity) ctx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (jmobFeedBase != null) {
									notifyClickAd();
									log("onADClicked");
								}
							}
						});
					}
				});

				// The parent check avoids adding the same MonitorView twice, which Android rejects
				// with an exception for a view that already has a parent.
				if (monitorView.getParent() == null) {
					group.addView(monitorView);
				}
			}
		});
	}

	/**
	 * Places a 50dp icon at the top-left of addView, the title to its right and the description
	 * beneath the title; a null title skips both text views, since the description is anchored to
	 * the title.
	 */
	private void addIconItems(Bitmap bitmap, RelativeLayout addView,  String title, String description) {
		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);

		int icon = View.generateViewId();
		imageView.setId(icon);

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				CommonUtil.dip2px(ctx, 50),
				CommonUtil.dip2px(ctx, 50));

		imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageParams.topMargin = CommonUtil.dip2px(ctx, 30);
		imageParams.leftMargin = CommonUtil.dip2px(ctx, 20);
		addView.addView(imageView, imageParams);

		if (title != null) {
			TextView tvTitle = new TextView(ctx);
			tvTitle.setText(title);
			tvTitle.setMaxLines(1);
			tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			tvTitle.setTextColor(Color.DKGRAY);

			int icon_other = View.generateViewId();
			tvTitle.setId(icon_other);

			tvTitle.setTextSize(18);
			RelativeLayout.LayoutParams tvtitleParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			tvtitleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			tvtitleParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
			tvtitleParams.leftMargin = CommonUtil.dip2px(ctx, 5);
			tvtitleParams.rightMargin = CommonUtil.dip2px(ctx, 10);
			addView.addView(tvTitle, tvtitleParams);

			if (description != null) {
				TextView tvDes = new TextView(ctx);
				tvDes.setText(description);
				tvDes.setMaxLines(1);
				tvDes.setEllipsize(TextUtils.TruncateAt.END);
				tvDes.setTextColor(Color.LTGRAY);
				tvDes.setTextSize(15);
				RelativeLayout.LayoutParams tvdesParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				tvdesParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
				tvdesParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				tvdesParams.leftMargin = CommonUtil.dip2px(ctx, 5);
				tvdesParams.rightMargin = CommonUtil.dip2px(ctx, 10);
				tvdesParams.topMargin = CommonUtil.dip2px(ctx, 3);
				addView.addView(tvDes, tvdesParams);
			}
		}
	}

	/**
	 * Adds a top-right skip area showing a countdown and a skip label; the countdown ticks once
	 * per second and closes the ad at zero, and a tap closes it at once.
	 */
	private void showSkipButton() {


		final TextView tv_skip = new TextView(ctx);
		TextView tv_countDown = new TextView(ctx);

		Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
		skip_layout = new RelativeLayout(ctx);

		int skip_id = View.generateViewId();
		skip_layout.setId(skip_id);

		skip_layout.setBackgroundDrawable(drawable);
		skip_layout.setPadding(0, 0, 0, 0);
		// The skip area takes the drawable's intrinsic size, and the inner text insets are
		// fractions of that width.
		int bgWidth = drawable.getIntrinsicWidth();
		int bgHeight = drawable.getIntrinsicHeight();

		//创建整个skip区占的大小
		RelativeLayout.LayoutParams zGameskipLayoutParams = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
		zGameskipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		zGameskipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		zGameskipLayoutParams.setMargins(0, 20, 40, 0);
		if (rootView != null) {
			rootView.addView(skip_layout, zGameskipLayoutParams);
		}

		//倒计时布局
		RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		timeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		// For a 200-pixel-wide background this gives a 30-pixel left inset for the countdown,
		// while the skip label's right inset below comes to 28.
		int in = (int) (bgWidth * 0.15f);
		timeLayoutParams.setMargins(in, 0, 0, 0);

		// showMaxTime is truncated to whole seconds, e.g. 5.9 becomes 5.
		timeNumber = new Double(((DAUSplashConfig)adzConfig).showMaxTime).intValue();

		tv_countDown.setText(Integer.toString(timeNumber));
		tv_countDown.setTextSize(16);
		tv_countDown.setTextColor(Color.WHITE);
		skip_layout.addView(tv_countDown, timeLayoutParams);

		//跳过按钮布局
		RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		tvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		int out = (int) (bgWidth * 0.14f);
		tvLayoutParams.setMargins(0, 0, out, 0);

		timer = new Timer();
		// Runs on the Timer's background thread, so the decrement and the text update are posted
		// to the UI thread.
		skipTimerTask = new TimerTask() {

			@Override
			public void run() {
				if(ctx == null || ((Activity)ctx).isFinishing()) {
					timer.cancel();
					return;
				}
				((Activity)ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timeNumber--;
						if (tv_countDown != null) {
							tv_countDown.setText(String.valueOf(timeNumber));
						}
						// With timeNumber 5 the ad closes on the fifth tick, about five seconds
						// in; a starting value of 0 or less closes it on the first tick, one
						// second in.
						if (timeNumber <= 0) {
							timer.cancel();
							//倒计时计时器取消
							closeAd();
							//倒计时结束
						}
					}
				});
			}
		};

		timer.schedule(skipTimerTask, 1000, 1000);
		tv_skip.getPaint().setFakeBoldText(true);
		tv_skip.setText("跳过");
		tv_skip.setTextSize(16);
		tv_skip.setTextColor(Color.WHITE);
		skip_layout.addView(tv_skip, tvLayoutParams);
		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log(" tv_skip onClick");
				// Cancelling the timer first stops further ticks, so the countdown does not also
				// reach closeAd after the tap.
				timer.cancel();
				closeAd();
			}
		});
	}

	/**
	 * 关闭广告界面
	 */
	private void closeAd() {
		// rootView is cleared and hidden before notifyCloseAd, so the splash is already gone when
		// the listener runs.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		if (rootView != null) {
			// 移除可能已经添加的view
			rootView.removeAllViews();
			// 隐藏view
			rootView.setVisibility(View.GONE);
		}

		log(" 关闭广告");

		notifyCloseAd();
	}

	/**
	 * Scales the bitmap to the screen width, or to the screen height when the width fit would be
	 * too tall. On a 1080x1920 screen, a 600x300 image scales by 1.8 to 1080x540. A 300x1000 image
	 * would reach 3600 tall at 3.6, so it scales by 1.92 to 576x1920.
	 */
	private RelativeLayout.LayoutParams getPictureParams(final Context context, Bitmap bitmap) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float screenWidth = metrics.widthPixels;
		float screenHeight = metrics.heightPixels;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// 按屏幕宽度缩放，超出屏幕高度时改按高度缩放
		float scale = screenWidth / w;

		if (h * scale >= screenHeight) {
			scale = screenHeight / h;
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (w * scale), (int) (h * scale));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		return layoutParams;

	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");

		// timer is created together with skipTimerTask, so checking the task covers the timer too;
		// nulling the task makes a second call skip this block.
		if (skipTimerTask != null) {
			skipTimerTask.cancel();
			timer.cancel();
			skipTimerTask = null;
		}

		// Only the request currently held in imageRequest is cancelled.
		if (imageRequest != null) {
			imageRequest.cancel();
		}

		if (rootView != null) {
			rootView.removeAllViews();
			rootView.setVisibility(View.GONE);
		}

		// Dropping these references lets the listener, ad data, slot and loader be
		// garbage-collected.
		if (feedListener != null) {
			feedListener = null;
		}

		if (mAdData != null) {
			mAdData = null;
		}

		if (mFeedSlot != null) {
			mFeedSlot = null;
		}

		if (mLooadFeed != null) {
			mLooadFeed = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		// TAG is rebuilt from the configured platId on each call, so log lines carry that id
		// rather than ADPLAT_ID.
		TAG = adPlatConfig.platId + "------Uniplay Native splash ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
