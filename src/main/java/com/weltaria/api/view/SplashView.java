package com.weltaria.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.ResponseData;

/**
 * 自有开屏广告：加载后立即展示，倒计时结束或跳过后关闭
 */
public class SplashView extends BaseAdsView {

	private TextView mSkip;

	private int mCountDown;

	private boolean mClosed;

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mDestroyed) {
				return;
			}
			if (--mCountDown <= 0) {
				close();
			} else {
				mSkip.setText("跳过 " + mCountDown);
				postDelayed(this, 1000);
			}
		}
	};

	public SplashView(Context ctx, int apiId, String appId, String pid, DBTDelegate delegate) {
		super(ctx, apiId, appId, pid, delegate, "splash");
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onAdData(ResponseData data) {
		loadImage(data.getUrl(), new ImageListener() {
			@Override
			public void onImage(Bitmap bitmap, String fileName) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(bitmap);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickAd();
					}
				});
				addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mCountDown = mData.getCountDown();
				mSkip = new TextView(mContext);
				mSkip.setText("跳过 " + mCountDown);
				mSkip.setTextColor(Color.WHITE);
				mSkip.setBackgroundColor(0x88000000);
				mSkip.setPadding(dip(10), dip(4), dip(10), dip(4));
				mSkip.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
				lp.setMargins(0, dip(16), dip(16), 0);
				addView(mSkip, lp);
				mDelegate.onRecieveSuccess(SplashView.this);
				shown();
				postDelayed(mTick, 1000);
			}
		});
	}

	private void close() {
		if (mClosed) {
			return;
		}
		mClosed = true;
		removeCallbacks(mTick);
		mDelegate.onSpreadPrepareClosed();
		closeAd();
	}

	@Override
	public void onDestroy() {
		removeCallbacks(mTick);
		super.onDestroy();
	}
}
