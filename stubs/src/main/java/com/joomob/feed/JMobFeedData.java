package com.joomob.feed;

import com.joomob.builder.FeedSlot;
import com.joomob.widget.MonitorView;

/** Stand-in for one Joomob feed ad: its picture and icon come from the creative server (setting joomob.creative.url). */
public class JMobFeedData extends JMobFeedAd {
    private final FeedSlot slot;
    private MonitorView adView;

    JMobFeedData(FeedSlot slot) {
        this.slot = slot;
    }

    public String getAdUrl() {
        return creative(slot.width, slot.height);
    }

    public String getAdIconUrl() {
        return creative(100, 100);
    }

    public String getAdTitle() {
        return "Joomob ad";
    }

    public String getAdDescription() {
        return "A feed ad of app " + slot.appId;
    }

    public MonitorView getAdView() {
        if (adView == null) {
            adView = new MonitorView(slot.context, this);
        }
        return adView;
    }

    private static String creative(int width, int height) {
        String base = System.getProperty("joomob.creative.url");
        return base == null ? null : base + "?w=" + width + "&h=" + height;
    }
}
