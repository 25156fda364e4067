package com.weltaria.api.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.weltaria.api.config.DobestAdsManager;
import com.weltaria.api.utils.DBTResponseParams;
import com.weltaria.api.utils.FileUtils;
import com.weltaria.api.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 自有视频广告播放页：倒计时、进度上报、结束页、点击、关闭；结果经 onActivityResult 交回广告视图
 */
public class VideoPlayerActivity extends Activity {

	public static final String KEY_PATH = "path", KEY_END = "end", KEY_DURA = "dura", KEY_KEEP = "keep", KEY_ATU = "atu",
			KEY_PGT = "pgt", KEY_EVT = "evt", KEY_TRACK = "track", KEY_CLICKED = "clicked", KEY_COMPLETED = "completed";

	private static final String TAG = "VideoPlayer";

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private VideoView mVideoView;

	private TextView mCountDown;

	private View mClose;

	private int mRemain;

	private int mPlayed;

	private int mKeep;

	private boolean mCompleted;

	private boolean mClicked;

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mRemain--;
			mPlayed++;
			track(map(KEY_PGT).get(String.valueOf(mRemain)));
			mCountDown.setText(String.valueOf(Math.max(mRemain, 0)));
			if (mKeep > 0 && mPlayed >= mKeep) {
				mClose.setVisibility(View.VISIBLE);
			}
			if (mRemain <= 0) {
				onVideoEnd();
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mRemain = intent.getIntExtra(KEY_DURA, 0);
		mKeep = intent.getIntExtra(KEY_KEEP, 0);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click();
			}
		});
		mVideoView = new VideoView(this);
		mVideoView.setVideoPath(intent.getStringExtra(KEY_PATH));
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onVideoEnd();
			}
		});
		root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mCountDown = new TextView(this);
		mCountDown.setTextColor(Color.WHITE);
		mCountDown.setText(String.valueOf(mRemain));
		root.addView(mCountDown, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		TextView close = new TextView(this);
		close.setText("×");
		close.setTextColor(Color.WHITE);
		close.setTextSize(24);
		close.setVisibility(View.GONE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		mClose = close;
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		setContentView(root);
		track(map(KEY_TRACK).get(DBTResponseParams.DBTShowTrackURL));
		track(map(KEY_EVT).get(DBTResponseParams.VideoStk));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mCompleted) {
			mVideoView.start();
			mHandler.postDelayed(mTick, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mTick);
		if (!mCompleted) {
			mVideoView.pause();
		}
	}

	@Override
	public void onBackPressed() {
		if (mClose.getVisibility() == View.VISIBLE) {
			close();
		}
	}

	private void onVideoEnd() {
		if (mCompleted) {
			return;
		}
		mCompleted = true;
		mHandler.removeCallbacks(mTick);
		Logger.LogD(TAG, "video end");
		track(map(KEY_EVT).get(DBTResponseParams.VideoPetk));
		mVideoView.stopPlayback();
		mVideoView.setVisibility(View.GONE);
		mCountDown.setVisibility(View.GONE);
		String end = getIntent().getStringExtra(KEY_END);
		if (!TextUtils.isEmpty(end)) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getLocatDirPath() + File.separator + end));
			((FrameLayout) mClose.getParent()).addView(image, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		mClose.setVisibility(View.VISIBLE);
	}

	private void click() {
		mClicked = true;
		track(map(KEY_TRACK).get(DBTResponseParams.DBTClickTrackURL));
		String url = getIntent().getStringExtra(KEY_ATU);
		if (!TextUtils.isEmpty(url)) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Logger.LogD(TAG, "open " + url + " : " + e);
			}
		}
	}

	private void close() {
		track(map(KEY_TRACK).get(DBTResponseParams.DBTColseTrackURL));
		setResult(RESULT_OK, new Intent().putExtra(KEY_COMPLETED, mCompleted).putExtra(KEY_CLICKED, mClicked));
		finish();
	}

	private Map<String, Object> map(String key) {
		SerializableMap map = (SerializableMap) getIntent().getSerializableExtra(key);
		return map == null || map.getMap() == null ? new HashMap<String, Object>() : map.getMap();
	}

	private void track(Object urls) {
		DobestAdsManager.getInstance().track(urls);
	}
}
