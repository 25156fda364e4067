package mobi.oneway.export.channel;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.enums.AdType;

/** Stand-in for the OneWay SDK's channel registry: the configured channels, in order; each tells by hasAd which ad types it serves. */
public class AdChannelRegistry {
    private static final List<AdChannel> channels = new ArrayList<>();

    public static void register(AdChannel channel) {
        channels.add(channel);
    }

    public static List<AdChannel> getChannels(AdType adType) {
        return channels;
    }
}
