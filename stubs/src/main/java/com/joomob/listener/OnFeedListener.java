package com.joomob.listener;

import com.joomob.feed.JMobFeedAd;

/** Stand-in for Joomob's feed ad exposure and click listener. */
public interface OnFeedListener {
    void onFeedShow(boolean visible, JMobFeedAd ad);

    void onFeedClick(boolean visible, JMobFeedAd ad);
}
