package com.tallara.feedback;

import android.os.Bundle;
import android.view.KeyEvent;

import com.weltaria.common.BaseAct;
import com.weltaria.game.GameWebView;

/** 网页界面: 承载GameWebView (extras: onlineUrl, offlineUrl, title) */
public class FeedBackAct extends BaseAct {
    private GameWebView gameWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameWebView = new GameWebView();
        gameWebView.onCreate(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return gameWebView.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return gameWebView.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
