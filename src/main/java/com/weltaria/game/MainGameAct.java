package com.weltaria.game;

import android.app.Activity;
import android.os.Bundle;

import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.UserApp;

/** The main game activity: records itself as the main activity and forwards its lifecycle. */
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticHelper.onPause(this);
    }
}
