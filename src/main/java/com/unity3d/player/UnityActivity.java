package com.unity3d.player;

import android.os.Bundle;

import com.weltaria.game.MainGameAct;

/** The maker's Unity host activity: the game view is the first child of its content. */
public class UnityActivity extends MainGameAct {
    protected UnityPlayer mUnityPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
