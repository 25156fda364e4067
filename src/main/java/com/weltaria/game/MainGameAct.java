package com.weltaria.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jh.sdk.DAUAdzManager;
import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.UserApp;
import com.weltaria.h5.DBTJSHelper;

/** 游戏主Activity: 记为主Activity, 并转发生命周期 */
public class MainGameAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.curApp().setMainAct(this);
        StatisticHelper.initSDKInGameAct(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticHelper.onResume(this);
        DAUAdzManager.getInstance().resume(this);
        DBTJSHelper.resumeJsGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticHelper.onPause(this);
        DAUAdzManager.getInstance().pause(this);
        DBTJSHelper.pauseJsGame();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DAUAdzManager.getInstance().stop(this);
    }

    @Override
    public void onBackPressed() {
        if (!DAUAdzManager.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DAUAdzManager.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DAUAdzManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        DBTJSHelper.destroyWebView();
        DAUAdzManager.getInstance().onDestroy();
        // 进程仍在时, 再次启动如同首次启动: 重新初始化广告, 显示开屏
        ((GameApp) getApplication()).initAds();
        UserApp.curApp().setRestored(true);
        super.onDestroy();
    }
}
