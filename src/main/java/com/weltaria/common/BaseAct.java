package com.weltaria.common;

import android.app.Activity;
import android.os.Bundle;

/** Base of the framework's own activities (DBTJSGameAct, FeedBackAct). */
public class BaseAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
