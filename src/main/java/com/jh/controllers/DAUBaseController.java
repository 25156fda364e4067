package com.jh.controllers;

import android.os.Handler;
import android.os.Looper;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DBTApiAdapterConfig;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 控制器基类: 按平台id找适配器类, 按优先级与比例依次请求平台
 */
public abstract class DAUBaseController {
	// 广告位配置
	protected DAUAdzBaseConfig config;
	// 注册的适配器类
	protected List<Class<?>> adapters;
	// 当前的适配器
	protected DAUAdsAdapter adapter;

	// 广告位级上报类型: 请求展示 / 展示成功
	static final int UP_TYPE_PLATFORM_REQUEST = 5;
	static final int UP_TYPE_PLATFORM_BACK = 6;

	private Handler mReqHandler = new Handler(Looper.getMainLooper());
	private List<DAUAdPlatDistribConfig> mReqPlats;
	private int mReqIndex;
	private int mShowType;

	protected Class<?> getClassByAdPlatId(int platId) {
		return getClassByAdPlatId(platId, false);
	}

	/**
	 * @param videoInters 为true时, DBT API视频插屏id取IS_VIDEO_INTERS的适配器
	 */
	protected Class<?> getClassByAdPlatId(int platId, boolean videoInters) {
		if (adapters == null) {
			return null;
		}
		boolean dbtApi = DBTApiAdapterConfig.getDbtApiIds(platId) != null;
		boolean isVideoInters = videoInters && DBTApiAdapterConfig.getDbtVideoIntersApiIds(platId) != null;
		for (Class<?> clazz : adapters) {
			if (dbtApi) {
				if (Boolean.TRUE.equals(getStatic(clazz, "IS_DBT_API"))
						&& Boolean.TRUE.equals(getStatic(clazz, "IS_VIDEO_INTERS")) == isVideoInters) {
					return clazz;
				}
			} else {
				for (String name : new String[]{"ADPLAT_ID", "ADPLAT_ID2", "ADPLAT_ID3"}) {
					Object id = getStatic(clazz, name);
					if (id instanceof Integer && (Integer) id == platId) {
						return clazz;
					}
				}
			}
		}
		return null;
	}

	// 类自身声明的静态字段(含private)
	private static Object getStatic(Class<?> clazz, String name) {
		try {
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (Exception e) {
			return null;
		}
	}

	protected abstract DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig);

	protected abstract void notifyReceiveAdFailed(String msg);

	/**
	 * 按优先级依次请求各平台, 同一优先级内按比例随机排序; 失败或超时后请求下一个
	 */
	public void startRequestAd(int showType) {
		if (config == null || config.adPlatDistribConfigs == null || adapters == null) {
			notifyReceiveAdFailed("no config or adapter");
			return;
		}
		mShowType = showType;
		mReqPlats = sortByPercent(config.adPlatDistribConfigs);
		mReqIndex = 0;
		requestNext();
	}

	private void requestNext() {
		while (mReqPlats != null && mReqIndex < mReqPlats.size()) {
			DAUAdPlatDistribConfig plat = mReqPlats.get(mReqIndex++);
			Class<?> clazz = getClassByAdPlatId(plat.platId);
			DAULogger.LogDByDebug("startRequestAd platId : " + plat.platId + " adapter : " + clazz);
			final DAUAdsAdapter reqAdapter = clazz == null ? null : newDAUAdsdapter(clazz, plat);
			if (reqAdapter == null) {
				continue;
			}
			if (config.reqOutTime > 0) {
				reqAdapter.setReqOutTime((int) (config.reqOutTime * 1000));
			}
			reqAdapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {
				@Override
				public void ReqCallBack(Boolean isSucess) {
					if (isSucess) {
						return;
					}
					mReqHandler.post(new Runnable() {
						@Override
						public void run() {
							if (adapter == reqAdapter) {
								reqAdapter.finish();
								requestNext();
							}
						}
					});
				}

				@Override
				public void ShowCallBack() {
				}

				@Override
				public void ClickCallBack() {
				}
			});
			adapter = reqAdapter;
			if (reqAdapter.handle(mShowType)) {
				return;
			}
		}
		adapter = null;
		notifyReceiveAdFailed("all platforms failed");
	}

	// 已按优先级排序; 同一优先级内按percent加权随机
	static List<DAUAdPlatDistribConfig> sortByPercent(List<DAUAdPlatDistribConfig> plats) {
		List<DAUAdPlatDistribConfig> result = new ArrayList<>();
		Random random = new Random();
		int i = 0;
		while (i < plats.size()) {
			List<DAUAdPlatDistribConfig> group = new ArrayList<>();
			int priority = plats.get(i).priority;
			while (i < plats.size() && plats.get(i).priority == priority) {
				group.add(plats.get(i++));
			}
			while (!group.isEmpty()) {
				double total = 0;
				for (DAUAdPlatDistribConfig p : group) {
					total += p.percent;
				}
				int pick = 0;
				double r = random.nextDouble() * total;
				for (int j = 0; j < group.size() && total > 0; j++) {
					r -= group.get(j).percent;
					if (r < 0) {
						pick = j;
						break;
					}
				}
				result.add(group.remove(pick));
			}
		}
		return result;
	}

	protected void reportPlatformRequest() {
		reportPlatform(UP_TYPE_PLATFORM_REQUEST);
	}

	protected void reportPlatformBack() {
		reportPlatform(UP_TYPE_PLATFORM_BACK);
	}

	private void reportPlatform(int upType) {
		if (config == null) {
			return;
		}
		DAUConstant.getInstance().reportSever(DAUConstant.getInstance().getParam(config.adzType, 0, config.adzId) + "&upType=" + upType);
	}

	public void reSetConfig(DAUAdzBaseConfig config) {
		this.config = config;
	}
}
