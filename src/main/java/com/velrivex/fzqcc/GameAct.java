package com.velrivex.fzqcc;

import android.os.Bundle;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;
import com.unity3d.player.UnityActivity;

public class GameAct extends UnityActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserApp.curApp().isRestored()) {
            AdsManager.getInstance().initAds(this);
            PayManager.getInstance().init(this);
        }
        AdsManager.getInstance().startRquestAds(this);
        PayManager.getInstance().init(this);
    }
}
