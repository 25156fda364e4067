package com.weltaria.common;

import android.app.Activity;
import android.os.Bundle;

/** 框架自己的Activity基类 (DBTJSGameAct, FeedBackAct) */
public class BaseAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
