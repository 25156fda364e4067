package com.weltaria.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.ResponseData;

/**
 * 自有插屏广告（图片），有视频时为视频插屏
 */
public class InsertView extends BaseAdsView {

	/**
	 * 关闭按钮位置：1 在图片内右上角，2 在图片外右上角
	 */
	private int mClsPosition = 1;

	private int mClsWidth;

	public InsertView(Context ctx, int apiId, String appId, String pid, DBTDelegate delegate) {
		super(ctx, apiId, appId, pid, delegate, "inters");
		setBackgroundColor(0x99000000);
	}

	public void setClsBtn(int position, int width) {
		mClsPosition = position;
		mClsWidth = width;
	}

	public boolean isLoadAds() {
		return mLoaded;
	}

	@Override
	protected void onAdData(ResponseData data) {
		mLoaded = false;
		mVideo = null;
		if (!TextUtils.isEmpty(data.getVideoVurl())) {
			loadVideo(data);
			return;
		}
		loadImage(data.getUrl(), new ImageListener() {
			@Override
			public void onImage(Bitmap bitmap, String fileName) {
				build(bitmap);
				mLoaded = true;
				mDelegate.onRecieveSuccess(InsertView.this);
			}
		});
	}

	private void build(Bitmap bitmap) {
		removeAllViews();
		int w = dip(mData.getWidth() > 0 ? mData.getWidth() : 300);
		int h = dip(mData.getHeight() > 0 ? mData.getHeight() : 250);
		float scale = Math.min(1f, Math.min(0.9f * getResources().getDisplayMetrics().widthPixels / w,
				0.9f * getResources().getDisplayMetrics().heightPixels / h));
		int cls = mClsWidth > 0 ? mClsWidth : dip(mData.getCloseBtnWidth() > 0 ? mData.getCloseBtnWidth() : 30);
		int out = mClsPosition == 2 ? cls : 0;
		FrameLayout box = new FrameLayout(mContext);
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageBitmap(bitmap);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAd();
			}
		});
		LayoutParams lp = new LayoutParams((int) (w * scale), (int) (h * scale));
		lp.topMargin = out;
		lp.rightMargin = out;
		box.addView(image, lp);
		box.addView(closeButton(mContext, new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAd();
			}
		}), new LayoutParams(cls, cls, Gravity.TOP | Gravity.RIGHT));
		addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	static View closeButton(Context ctx, OnClickListener listener) {
		TextView close = new TextView(ctx);
		close.setText("×");
		close.setTextColor(Color.WHITE);
		close.setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0x88000000);
		close.setBackground(bg);
		close.setOnClickListener(listener);
		return close;
	}

	public void show() {
		if (mVideo != null) {
			playVideo();
			return;
		}
		shown();
	}
}
