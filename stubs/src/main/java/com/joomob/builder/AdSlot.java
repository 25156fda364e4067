package com.joomob.builder;

import android.content.Context;

/** Stand-in for Joomob's video ad slot. */
public class AdSlot {
    public final String appId;
    public final boolean mute;

    private AdSlot(Builder builder) {
        appId = builder.appId;
        mute = builder.mute;
    }

    public static class Builder {
        private final String appId;
        private boolean mute;

        public Builder(Context context, String appId) {
            this.appId = appId;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
