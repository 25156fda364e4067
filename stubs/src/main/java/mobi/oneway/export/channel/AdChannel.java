package mobi.oneway.export.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/** Stand-in for one OneWay ad channel (ad source): plain ads posted on the main looper, none when its publish id is empty. */
public class AdChannel {
    private final String publishId;
    private final Set<AdType> loaded = EnumSet.noneOf(AdType.class);
    private List<View> feedAds;
    private boolean feedLoaded;

    public AdChannel(String publishId) {
        this.publishId = publishId;
    }

    public boolean hasAd(AdType adType) {
        return !TextUtils.isEmpty(publishId);
    }

    public boolean isAdLoaded(AdType adType) {
        return loaded.contains(adType);
    }

    public void loadAd(final AdType adType, final AdMonitor monitor) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (hasAd(adType)) {
                loaded.add(adType);
                monitor.onAdReady();
            } else {
                monitor.onSdkError(OnewaySdkError.CAMPAIGN_NO_FILL, "no ad");
            }
        }, 300);
    }

    public void showAd(AdType adType, final String tag, final AdMonitor monitor) {
        loaded.remove(adType);
        new Handler(Looper.getMainLooper()).post(() -> {
            monitor.onAdShow(tag);
            monitor.onAdFinish(tag, OnewayAdCloseType.COMPLETED, "played");
            monitor.onAdClose(tag, OnewayAdCloseType.COMPLETED);
        });
    }

    public void setFeedAds(List<View> feedAds) {
        this.feedAds = feedAds;
    }

    public void setFeedLoaded(boolean feedLoaded) {
        this.feedLoaded = feedLoaded;
    }

    public void loadFeedAd(final Context context, final OWFeedAdListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (hasAd(AdType.feed)) {
                setFeedAds(Collections.singletonList(new View(context)));
                setFeedLoaded(true);
                listener.onAdLoad(feedAds);
            } else {
                listener.onError(OnewaySdkError.CAMPAIGN_NO_FILL, "no feed ad");
            }
        }, 300);
    }
}
