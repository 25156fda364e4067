package com.joomob.activity;

import android.app.Activity;

/** Stand-in for Joomob's ad Activity. */
public class BaseActivity extends Activity {

    public void finishActivity() {
        finish();
    }
}
