package com.weltaria.api.utils;

import android.view.View;

/**
 * 自有广告回调
 */
public interface DBTDelegate {

	void onRecieveSuccess(View view);

	void onRecieveFailed(View view, String error);

	void onDisplayed(View view);

	void onClicked(View view);

	void onClosedAd(View view);

	void onCompleted(View view);

	void onSpreadPrepareClosed();
}
