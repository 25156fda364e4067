package com.unity3d.player;

import android.os.Bundle;

import com.weltaria.game.MainGameAct;

/** Unity宿主Activity: 游戏视图是其内容的第一个子视图 */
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
