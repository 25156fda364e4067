/*
 * Starts feed ad loading across every channel registered for the feed type, sharing one listener.
 * If no channel reports a feed ad, the listener gets CAMPAIGN_NO_FILL at once; otherwise each
 * channel's stored feed ads and loaded flag are cleared before any channel is asked to load.
 */
package mobi.oneway.export.feed;

import android.content.Context;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.channel.AdChannel;
import mobi.oneway.export.channel.AdChannelRegistry;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * 此类会请求并返回所有联网渠道的广告内容
 */
public class FeedAdLoader {
    private static AdType adType = AdType.feed;

    public static void loadAds(Context context, OWFeedAdListener adListener) {
        List<AdChannel> sources = AdChannelRegistry.getChannels(adType);
        // A null list returns with no callback at all, while an empty list falls through and ends
        // in onError.
        if (sources == null) {
            return;
        }

        boolean haveFeedAd = false;
        for (AdChannel source : sources) {
            if (source.hasAd(adType)) {
                haveFeedAd = true;
                break;
            }
        }

        if (!haveFeedAd) {
            adListener.onError(OnewaySdkError.CAMPAIGN_NO_FILL, "no feed ad");
            return;
        }

        // Every channel is reset before the first load begins, so none still holds ads or a loaded
        // flag from an earlier call once loading starts.
        for (AdChannel source : sources) {
            source.setFeedAds(null);
            source.setFeedLoaded(false);
        }

        for (AdChannel source : sources) {
            source.loadFeedAd(context, adListener);
        }
    }
}
