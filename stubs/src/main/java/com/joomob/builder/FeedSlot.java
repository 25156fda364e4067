package com.joomob.builder;

import android.content.Context;

/** Stand-in for Joomob's feed ad slot. */
public class FeedSlot {
    public final Context context;
    public final String appId;
    public final int adCount;
    public final String slotType;
    public final int width;
    public final int height;

    private FeedSlot(Builder b) {
        context = b.context;
        appId = b.appId;
        adCount = b.adCount;
        slotType = b.slotType;
        width = b.width;
        height = b.height;
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private int adCount = 1;
        private String slotType;
        private int width;
        private int height;

        public Builder(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setSlotType(String slotType) {
            this.slotType = slotType;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public FeedSlot build() {
            return new FeedSlot(this);
        }
    }
}
