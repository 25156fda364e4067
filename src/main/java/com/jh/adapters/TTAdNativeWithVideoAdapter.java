/*
 * Adapts a native feed ad SDK to the DAU native adapter contract. startRequestAd reads "appid,pid"
 * from the platform config, builds an AdSlot and starts a feed ad load. mFeedAdListener turns the
 * returned ads into DAUNativeAdsInfo entries and reports them through notifyRequestAdSuccess or
 * notifyRequestAdFail. Each entry wraps the SDK's own ad view in a RelativeLayout. When the host
 * shows an entry, TTAdEvents registers the shown view's children so that SDK clicks reach
 * notifyClickAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTAdNativeWithVideoAdapter extends DAUNativeAdapter {

	/**
	 * ADPLAT_ID is the prefix of TAG, so every log line from this adapter starts with it.
	 */
	public static final int ADPLAT_ID = 682;
	private static String TAG = ADPLAT_ID + "------TTAd Native With Video";
	
	public TTAdNativeWithVideoAdapter(Context ctx,
									  DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
									  DAUNativeCoreListener listener) {
		super(ctx, adzConfig, adPlatConfig, listener);
	}

	@Override
	public boolean startRequestAd(int adCount) {
		log("广告开始");
		// adIdVals is read as "appid,pid", so "123,456" gives appid "123" and pid "456". Fields
		// past the second are ignored. Fewer than two fields, or an empty one, makes the method
		// return false without any request.
		String[] adIds = adPlatConfig.adIdVals.split(",");

		if (adIds.length >= 2) {
			String appid = adIds[0];
			String pid = adIds[1];
			log("appid : " + appid);
			log("pid : " + pid);

			TTAdNative adNative = null;
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {

				adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
				log("adNative : " + adNative);
				// The load is only started here, and true is returned before it finishes; the
				// result arrives later through mFeedAdListener.
				adNative.loadFeedAd(getAdSlot(pid, adCount), mFeedAdListener);
				return true;
			}
		}
		
		return false;
	}

	private AdSlot getAdSlot(String pid, int adCount) {
		// Other ad zone codes use a 228x150 accepted image size; only "NATIVE_BIG" switches it to
		// 690x388.
		int mWidth = 228;
		int mHeight = 150;
		log(" adzConfig.adzCode ： " + adzConfig.adzCode);
		if (adzConfig.adzCode.equals("NATIVE_BIG")) {
			mWidth = 690;
			mHeight = 388;
		}
		// setAdCount passes on the caller's count, so one load can return several feed ads.
		AdSlot slot = new AdSlot.Builder().setCodeId(pid).setSupportDeepLink(true).setImageAcceptedSize(mWidth, mHeight)
				.setAdCount(adCount).build();

		return slot;
	}

	/**
	 * Both callbacks return at once when isTimeOut is set, so a result that arrives after
	 * requestTimeOut reports nothing.
	 */
	TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
		@Override
		public void onError(int paramInt, String paramString) {
			if (isTimeOut) {
				return;
			}
			String	msg =  "paramInt : " + paramInt + " paramString : " + paramString;
			log(" 请求失败 msg : " + msg);
			
			notifyRequestAdFail(msg);
		}

		@Override
		public void onFeedAdLoad(List<TTFeedAd> refs) {
			if (isTimeOut) {
				return;
			}
			// A null or empty list is reported as a failure, not as an empty success.
			if (refs != null && refs.size() != 0) {
				log(" 请求成功  refs.size() : " + refs.size());
				List<DAUNativeAdsInfo> mAdInfoList = addAdInfo(refs);
				notifyRequestAdSuccess(mAdInfoList);
			} else {
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
			}
			
		}

	};

	/**
	 * Builds one DAUNativeAdsInfo per feed ad, in list order. Each listener captures its own
	 * feedAd, so showing an entry wires interaction for that ad only.
	 */
	private List<DAUNativeAdsInfo> addAdInfo(List<TTFeedAd> refs) {
		List<DAUNativeAdsInfo> mAdInfoList = new ArrayList<>();
		for(TTFeedAd feedAd : refs) {
			
			DAUNativeAdsInfo.DAUNativeAdsInfoListener	listener = new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
				
				@Override
				public void onShowNativeAd(View view) {
					log("DAUNativeAdsInfoListener onShowNativeAd : ");
					notifyShowAd();
					
					// Interaction is wired only at show time because it needs the view the host
					// actually displays.
					TTAdEvents(feedAd, view);
				}
				
				@Override
				public void onRemoveNativeAd(View view) {
					
				}
				
				@Override
				public void onClickNativeAd(View view) {
					log("DAUNativeAdsInfoListener onClickNativeAd : ");
				}
			};
			DAUNativeAdsInfo	adInfo = new DAUNativeAdsInfo(listener);
			
			// 创建广告容器
			RelativeLayout relativeLayout = new RelativeLayout(ctx);
			// The SDK's rendered ad view goes to the host under "parent_view", inside a fresh
			// container.
			relativeLayout.addView(feedAd.getAdView());
			HashMap<String, Object> adParams = new HashMap<>();
			adParams.put("ration_name", "今日头条");	// 平台名称
			adParams.put("parent_view", relativeLayout);
			adParams.put("title", feedAd.getTitle());
			adParams.put("sub_title", feedAd.getDescription());
			// An ad without an icon stores a null "icon_url" instead of throwing.
			adParams.put("icon_url", feedAd.getIcon() == null ? null : feedAd.getIcon().getImageUrl());
			adParams.put("click_url", "");
			adParams.put("click_type", "10");
			adParams.put("rating", "");
			// model_type holds the SDK's interaction type value unchanged.
			adParams.put("model_type", feedAd.getInteractionType());
			adParams.put("company", "TTAd");

			adParams.put("type", FeedAdsType.DATA_VIEW);
			
			adInfo.setContent(adParams);
			
			mAdInfoList.add(adInfo);
		}
		return mAdInfoList;
	}

	private void TTAdEvents(TTFeedAd feedAd, View view) {
		// The cast means ctx must be an Activity here. Nothing is wired once that Activity is
		// finishing.
		if (ctx != null && !((Activity)ctx).isFinishing()) {
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// view must be a ViewGroup. Each of its direct children present right now
					// becomes a click target; children added later are not included.
					ViewGroup viewGroup = (ViewGroup) view;
					log(" viewGroup getChildCount ： " + viewGroup.getChildCount());
					log(" viewGroup image ： " + (feedAd.getImageList().isEmpty() ? null : feedAd.getImageList().get(0).getImageUrl()));
					log(" viewGroup icon ： " + (feedAd.getIcon() == null ? null : feedAd.getIcon().getImageUrl()));
					log(" getImageMode ： " + feedAd.getImageMode());
					log(" adview : " + feedAd.getAdView());
					List<View> clickView = new ArrayList<>();
					for (int i = 0, len = viewGroup.getChildCount(); i< len; i++ ) {
						clickView.add(viewGroup.getChildAt(i));
					}
					// Plain clicks and creative clicks both report notifyClickAd. onAdShow only
					// logs, since the show was already reported in onShowNativeAd.
					feedAd.registerViewForInteraction(viewGroup, clickView, null, new TTNativeAd.AdInteractionListener() {
						@Override
						public void onAdClicked(View view, TTNativeAd ad) {
							log(" onAdClicked view ： " + view);
							notifyClickAd();
						}

						@Override
						public void onAdCreativeClick(View view, TTNativeAd ad) {
							log(" onAdCreativeClick view ： " + view);
							notifyClickAd();
						}

						@Override
						public void onAdShow(TTNativeAd ad) {
							log(" onAdShow ad ： " + ad);
						}
					});

					// The video callbacks only log; none of them changes what is reported to the
					// core listener.
					feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
						@Override
						public void onVideoLoad(TTFeedAd ad) {
							log("onVideoLoad");
						}

						@Override
						public void onVideoError(int errorCode, int extraCode) {
							log("onVideoError");
						}

						@Override
						public void onVideoAdStartPlay(TTFeedAd ad) {
							log("onVideoAdStartPlay");
						}

						@Override
						public void onVideoAdPaused(TTFeedAd ad) {
							log("onVideoAdPaused");
						}

						@Override
						public void onVideoAdContinuePlay(TTFeedAd ad) {
							log("onVideoAdContinuePlay");
						}

						@Override
						public void onProgressUpdate(long current, long duration) {

						}

						@Override
						public void onVideoAdComplete(TTFeedAd ad) {
							log("onVideoAdComplete");
						}
					});
				}
			});
		}
	}


	@Override
	public void onFinishClearCache() {
		// Drops the shared listener when the cache is cleared; a later startRequestAd passes the
		// null field.
		if (mFeedAdListener != null) {
			mFeedAdListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// Ends the request through the base class's finish.
		finish();
	}
	
	private void log(String msg) {
		DAULogger.LogDByDebug(TAG +  msg);
	}
}
