package com.tallara.adtalos;

import android.app.Activity;
import android.os.Bundle;

/**
 * The full-screen host of the ad a {@link Controller} shows.
 */
public class AdActivity extends Activity {
    private Controller controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = Controller.showing;
        Controller.showing = null;
        if (controller == null) {
            finish();
            return;
        }
        controller.attach(this);
    }

    @Override
    public void onBackPressed() {
        controller.close();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.detach();
        }
        super.onDestroy();
    }
}
