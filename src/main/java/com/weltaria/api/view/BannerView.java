package com.weltaria.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.ResponseData;

/**
 * 自有 Banner 广告
 */
public class BannerView extends BaseAdsView {

	private boolean mShowClose;

	private boolean mShown;

	public BannerView(Context ctx, int apiId, String appId, String pid, DBTDelegate delegate) {
		super(ctx, apiId, appId, pid, delegate, "banner");
	}

	public void showClose(boolean show) {
		mShowClose = show;
	}

	@Override
	protected void onAdData(ResponseData data) {
		loadImage(data.getUrl(), new ImageListener() {
			@Override
			public void onImage(Bitmap bitmap, String fileName) {
				removeAllViews();
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageBitmap(bitmap);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickAd();
					}
				});
				addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (mShowClose) {
					addView(InsertView.closeButton(mContext, new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeAd();
						}
					}), new LayoutParams(dip(20), dip(20), Gravity.TOP | Gravity.RIGHT));
				}
				mShown = false;
				mDelegate.onRecieveSuccess(BannerView.this);
				if (isAttachedToWindow()) {
					onShow();
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mData != null && getChildCount() > 0) {
			onShow();
		}
	}

	private void onShow() {
		if (mShown) {
			return;
		}
		mShown = true;
		shown();
		if (mRotate && mData.getRotate() > 0) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!mDestroyed) {
						load();
					}
				}
			}, mData.getRotate() * 1000L);
		}
	}
}
