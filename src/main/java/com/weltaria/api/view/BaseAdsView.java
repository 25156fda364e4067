package com.weltaria.api.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.weltaria.api.config.DobestAdsManager;
import com.weltaria.api.gif.GifImageRequest;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.DBTResponseParams;
import com.weltaria.api.utils.FileUtils;
import com.weltaria.api.utils.Logger;
import com.weltaria.api.utils.ResponseData;
import com.weltaria.api.utils.SDKCommonFunc;
import com.weltaria.api.video.VideoController;
import com.weltaria.api.video.VideoPlayerActivity;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 自有广告视图的公共部分：请求、素材下载、上报、点击、关闭、视频播放
 */
public abstract class BaseAdsView extends FrameLayout {

	public static final int REQUEST_VIDEO = 2019;

	protected String TAG;

	protected Context mContext;

	protected DBTDelegate mDelegate;

	protected ResponseData mData;

	protected VideoController mVideo;

	protected boolean mRotate;

	protected boolean mDestroyed;

	protected boolean mLoaded;

	private boolean mPlaying;

	private int mApiId;

	private String mAppId;

	private String mPid;

	private String mType;

	protected BaseAdsView(Context ctx, int apiId, String appId, String pid, DBTDelegate delegate, String type) {
		super(ctx);
		mContext = ctx;
		mApiId = apiId;
		mAppId = appId;
		mPid = pid;
		mDelegate = delegate;
		mType = type;
		TAG = type;
	}

	public void setRotate(boolean rotate) {
		mRotate = rotate;
	}

	public void load() {
		DobestAdsManager.getInstance().requestAds(mApiId, mAppId, mPid, mType, new DobestAdsManager.AdsListener() {
			@Override
			public void onAds(ResponseData data) {
				if (!mDestroyed) {
					mData = data;
					onAdData(data);
				}
			}

			@Override
			public void onFail(String msg) {
				fail(msg);
			}
		});
	}

	protected abstract void onAdData(ResponseData data);

	protected void fail(String msg) {
		Logger.LogD(TAG, "load failed " + msg);
		if (!mDestroyed) {
			mDelegate.onRecieveFailed(this, msg);
		}
	}

	protected interface ImageListener {
		void onImage(Bitmap bitmap, String fileName);
	}

	/**
	 * 下载图片素材（png/jpg/gif），存入本地缓存目录
	 */
	protected void loadImage(final String url, final ImageListener listener) {
		VolleySingleton.getInstance(mContext).addToRequestQueue(new GifImageRequest(url, new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] bytes) {
				if (mDestroyed) {
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap == null) {
					fail("bad image " + url);
					return;
				}
				String fileName = SDKCommonFunc.getUrlFileName(url, ".png");
				try (FileOutputStream out = new FileOutputStream(FileUtils.getLocatDirPath() + File.separator + fileName)) {
					out.write(bytes);
				} catch (Exception e) {
					Logger.LogD(TAG, "save image " + e);
					fileName = null;
				}
				listener.onImage(bitmap, fileName);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fail("image failed " + error);
			}
		}));
	}

	protected int dip(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	protected void track(String type) {
		if (mData != null) {
			DobestAdsManager.getInstance().track(mData.getTracking().get(type));
		}
	}

	protected void shown() {
		track(DBTResponseParams.DBTShowTrackURL);
		mDelegate.onDisplayed(this);
	}

	protected void openAd() {
		track(DBTResponseParams.DBTClickTrackURL);
		String url = TypeUtil.ObjectToStringDef(mData.getUrlAction().get(DBTResponseParams.DBTActionURL), null);
		if (!TextUtils.isEmpty(url)) {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception e) {
				Logger.LogD(TAG, "open " + url + " : " + e);
			}
		}
	}

	protected void clickAd() {
		openAd();
		mDelegate.onClicked(this);
	}

	protected void closeAd() {
		track(DBTResponseParams.DBTColseTrackURL);
		removeSelf();
		mDelegate.onClosedAd(this);
	}

	protected void removeSelf() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * 视频广告：缓存视频及图片，完成后回调
	 */
	protected void loadVideo(ResponseData data) {
		mVideo = new VideoController(mContext);
		mVideo.setVideoData(data);
		mVideo.setVideoStateListener(new VideoController.VideoStateListener() {
			@Override
			public void LoadSuccess(Boolean isSuccess) {
				if (isSuccess) {
					mLoaded = true;
					if (!mDestroyed) {
						mDelegate.onRecieveSuccess(BaseAdsView.this);
					}
				} else {
					fail("video load failed");
				}
			}
		});
		mVideo.load();
	}

	/**
	 * 在播放页中播放已缓存的视频
	 */
	protected void playVideo() {
		Intent intent = new Intent(mContext, VideoPlayerActivity.class)
				.putExtra(VideoPlayerActivity.KEY_PATH, mVideo.getFilePath())
				.putExtra(VideoPlayerActivity.KEY_END, mVideo.getCadEndFile())
				.putExtra(VideoPlayerActivity.KEY_DURA, mVideo.getVideoDura())
				.putExtra(VideoPlayerActivity.KEY_KEEP, mVideo.getKeepTime())
				.putExtra(VideoPlayerActivity.KEY_ATU, mVideo.getUrlAtu())
				.putExtra(VideoPlayerActivity.KEY_PGT, mVideo.getPgtMap())
				.putExtra(VideoPlayerActivity.KEY_EVT, mVideo.getEvtMap())
				.putExtra(VideoPlayerActivity.KEY_TRACK, mVideo.getTrackMap());
		mPlaying = true;
		((Activity) mContext).startActivityForResult(intent, REQUEST_VIDEO);
		mDelegate.onDisplayed(this);
	}

	/**
	 * 播放页关闭：点击、播放完成、关闭
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_VIDEO || data == null || mDestroyed || !mPlaying) {
			return;
		}
		mPlaying = false;
		if (data.getBooleanExtra(VideoPlayerActivity.KEY_CLICKED, false)) {
			mDelegate.onClicked(this);
		}
		if (data.getBooleanExtra(VideoPlayerActivity.KEY_COMPLETED, false)) {
			mDelegate.onCompleted(this);
		}
		removeSelf();
		mDelegate.onClosedAd(this);
	}

	public void onDestroy() {
		mDestroyed = true;
		removeSelf();
	}
}
