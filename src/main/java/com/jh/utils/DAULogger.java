/*
 * Routes SDK log messages to UserApp's logger under fixed tags, writing plain text in debug or
 * show-log builds and otherwise an encrypted form wrapped in "#$#" markers. When IFTEST is on and
 * setLogView has attached an overlay to an activity, each debug message is also posted to the UI
 * thread and appended to an on-screen text view if it matches the chosen ad type. Buttons on the
 * overlay change that type; the close button makes the next message replace the text and then
 * switches to banner. The view, context and type are static and shared by all callers.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;

public class DAULogger {
	/**
	 * Gates both the on-screen overlay and LogDForTest output; off by default.
	 */
	public static boolean IFTEST = false;
	static final String TAG = "DAU";
	static final String DEBUGTAG = "DAU-DEBUG";
	static final String CONFIGTAG = "DAU-CONFIG";
	static final String TESTTAG = "DAU-TEST";
	private static TextView mTextView;
	/**
	 * Set by setLogView and later cast to Activity, so only an Activity may be passed there.
	 */
	private static Context mContext;
	/**
	 * Overlay filter: splash, banner, inters, video, native or close; starts at splash.
	 */
	private static String type = "splash";

	public static void LogE(String str) {
		if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
			UserApp.LogE(TAG, str);
		} else {
			UserApp.LogE(TAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(str) + "#$#");
		}
	}

	public static void LogD(String str) {
		LogDByDebug(str);
	}

	/**
	 * str is final because the runnable reads it later on the UI thread. The overlay path runs
	 * only with IFTEST on, a context set and the activity not finishing.
	 */
	public static void LogDByDebug(final String str) {
		if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
			UserApp.LogD(DEBUGTAG, str);
		} else {
			UserApp.LogD(DEBUGTAG,
					"#$#" + EncryptUtil.DBT_EasyEncrypt(str) + "#$#");
		}
		if (IFTEST && (mContext != null && !(((Activity) mContext).isFinishing()))) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					setTextView(str);
				}
			});
		}
	}
	
	/**
	 * Written only when IFTEST is on, and always as plain text with no encrypted form.
	 */
	public static void LogDForTest(String str) {
		if (IFTEST) {
			UserApp.LogD(TESTTAG, str);
		}
	}

	public static void LogDForConfig(String str) {
		if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
			UserApp.LogD(CONFIGTAG, str);
		} else {
			UserApp.LogD(CONFIGTAG,
					"#$#" + EncryptUtil.DBT_EasyEncrypt(str) + "#$#");
		}
	}
	
	/**
	 * In close mode the first matching message replaces the text and switches to banner; the
	 * message logged then contains "banner" and is appended next. Otherwise lines are appended.
	 * Scrolling keeps the last line in view: 50 lines of 20 px in a 700 px view gives 1000 - 700 =
	 * 300.
	 */
	private static void setTextView(String str) {
		if (str == null || !containType(str, type)) {
			return;
		}
		if (mTextView != null) {
			if (type.equals("close")) {
				mTextView.setText(str);
				type = "banner";
				LogDByDebug("开始显示banner日志");
			} else {
				mTextView.setText(mTextView.getText() + "\n" + str);
			}
			int scroller = mTextView.getLineCount() * mTextView.getLineHeight();
			if (scroller > mTextView.getHeight()) {
		        mTextView.scrollTo(0,scroller - mTextView.getHeight());
			}
		}
	}

	/**
	 * Matches the lowercase or capitalized type word anywhere in the message, e.g. "load Banner"
	 * passes in banner mode; close accepts every message and an unknown type none.
	 */
	private static boolean containType(String str, String type) {
		if (type.equals("banner")) {
			return str.contains(type) || str.contains("Banner");
		} else if (type.equals("inters")) {
			return str.contains(type) || str.contains("Inters");
		} else if (type.equals("video")) {
			return str.contains(type) || str.contains("Video");
		} else if (type.equals("close")) {
			return true;
		} else if (type.equals("splash")) {
			return str.contains(type) || str.contains("Splash");
		} else if (type.equals("native")) {
			return str.contains(type) || str.contains("Native");
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public static void setLogView(Context context) {
		UserApp.LogD(DEBUGTAG, "setLogView");
		mContext = context;
		RelativeLayout layout =  new RelativeLayout(context);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 700);
		mTextView = new TextView(context);
		mTextView.setText("右侧按钮切换其他日志");
		mTextView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 700);
		layout.addView(mTextView, textParams);

		Button splash = new Button(context);
		splash.setText("splash");
		splash.setId(1);
		splash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "splash";
				LogDByDebug("开始显示splash日志");
			}
		});
		RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		splashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		splashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Only the top button gets this right margin; the buttons stacked under it sit flush
		// right.
		splashParams.setMargins(0, 0,300,0);
		layout.addView(splash, splashParams);

		Button banner = new Button(context);
		banner.setText("banner");
		banner.setId(2);
		banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "banner";
				LogDByDebug("开始显示banner日志");
			}
		});
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.BELOW, 1);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(banner, bannerParams);

		Button inters = new Button(context);
		inters.setText("inters");
		inters.setId(3);
		inters.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "inters";
				LogDByDebug("开始显示inters日志");
			}
		});
		RelativeLayout.LayoutParams intersParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		intersParams.addRule(RelativeLayout.BELOW, 2);
		intersParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(inters, intersParams);

		Button video = new Button(context);
		video.setText("video");
		video.setId(4);
		video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "video";
				LogDByDebug("开始显示video日志");
			}
		});
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		videoParams.addRule(RelativeLayout.BELOW, 3);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(video, videoParams);

		Button mNativeBtn = new Button(context);
		mNativeBtn.setText("native");
		mNativeBtn.setId(5);
		mNativeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "native";
				LogDByDebug("开始显示native日志");
			}
		});
		RelativeLayout.LayoutParams nativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nativeParams.addRule(RelativeLayout.BELOW, 4);
		nativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(mNativeBtn, nativeParams);

		// No id is set because no other view is placed relative to this button.
		Button other = new Button(context);
		other.setText("关闭log");
		other.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "close";
				LogDByDebug("清空日志");
			}
		});
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.BELOW, 5);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(other, closeParams);

		// The 0x55 alpha makes the black background translucent so the app stays visible.
		layout.setBackgroundColor(0x55000000);
		((Activity) context).addContentView(layout, layoutParams);
	}
}
