package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.channel.AdChannel;
import mobi.oneway.export.channel.AdChannelRegistry;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.monitor.RewardedAdMonitor;

/** Stand-in for the OneWay SDK's rewarded video: wraps the app's listener in the project's RewardedAdMonitor, which loads from the channels. */
public class OWRewardedAd {
    private static RewardedAdMonitor monitor;

    public static void init(Activity activity, OWRewardedAdListener listener) {
        monitor = new RewardedAdMonitor(listener, AdType.rewarded, 0);
        monitor.loadNextAd();
    }

    public static boolean isReady() {
        return loadedChannel() != null;
    }

    public static void show(Activity activity, String tag) {
        AdChannel channel = loadedChannel();
        if (channel != null) {
            channel.showAd(AdType.rewarded, tag, monitor);
        }
    }

    private static AdChannel loadedChannel() {
        for (AdChannel channel : AdChannelRegistry.getChannels(AdType.rewarded)) {
            if (channel.isAdLoaded(AdType.rewarded)) {
                return channel;
            }
        }
        return null;
    }
}
