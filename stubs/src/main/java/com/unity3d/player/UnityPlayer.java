package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** Stand-in for the Unity engine's game view: a plain FrameLayout in a dark slate grey that tells it from the window and the ads (the engine is not rebuilt). */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2F, 0x4F, 0x4F));
        setFocusable(true);
    }
}
