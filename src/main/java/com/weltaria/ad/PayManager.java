package com.weltaria.ad;

import android.app.Activity;

/** 支付初始化; 没有购买流程, init只记下Activity */
public class PayManager {
    private static PayManager instance;
    private Activity mAct;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Activity act) {
        mAct = act;
    }
}
