package com.joomob.feed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.joomob.builder.FeedSlot;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Joomob's feed loader: the slot's count of ads, or a failure when its app id is empty. */
public class LooadFeed {

    public void initLoad(final FeedSlot slot, final LooadFeedListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(slot.appId)) {
                listener.onFail("no ad for an empty app id");
                return;
            }
            List<JMobFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new JMobFeedData(slot));
            }
            listener.onSuccess(ads);
        }, 300);
    }

    public interface LooadFeedListener {
        void onSuccess(List<JMobFeedAd> ads);

        void onFail(String message);
    }
}
