package com.weltaria.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.ResponseData;

/**
 * 自有原生广告：大图视图，以及 icon（本地文件名）、title、text
 */
public class NativeAds extends BaseAdsView {

	private Bundle mBundle = new Bundle();

	public NativeAds(Context ctx, int apiId, String appId, String pid, DBTDelegate delegate) {
		super(ctx, apiId, appId, pid, delegate, "native");
	}

	public Bundle getBundle() {
		return mBundle;
	}

	@Override
	protected void onAdData(final ResponseData data) {
		mBundle.putString("title", data.getTitle());
		mBundle.putString("text", data.getText());
		loadImage(data.getUrl(), new ImageListener() {
			@Override
			public void onImage(Bitmap bitmap, String fileName) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setAdjustViewBounds(true);
				image.setImageBitmap(bitmap);
				removeAllViews();
				addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				if (TextUtils.isEmpty(data.getIconUrl())) {
					mDelegate.onRecieveSuccess(NativeAds.this);
					return;
				}
				loadImage(data.getIconUrl(), new ImageListener() {
					@Override
					public void onImage(Bitmap bitmap, String fileName) {
						mBundle.putString("icon", fileName);
						mDelegate.onRecieveSuccess(NativeAds.this);
					}
				});
			}
		});
	}

	public void show() {
		shown();
	}

	/**
	 * 点击由使用方上报给聚合（不回调 onClicked）
	 */
	public void click() {
		openAd();
	}

	/**
	 * 原生广告没有随生命周期变化的内容
	 */
	public void onResume() {
	}

	public void onPause() {
	}
}
