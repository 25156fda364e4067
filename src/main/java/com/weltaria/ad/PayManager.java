package com.weltaria.ad;

import android.app.Activity;

/** Payment set-up; the code has no purchase flow, so init only keeps the activity. */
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
