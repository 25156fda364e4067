package mobi.oneway.export.Ad;

import android.content.Context;

import mobi.oneway.export.channel.AdChannel;
import mobi.oneway.export.channel.AdChannelRegistry;

/** Stand-in for the OneWay SDK's entry: configure registers the publisher's ad channel. */
public class OnewaySdk {

    public static void configure(Context context, String publishId) {
        AdChannelRegistry.register(new AdChannel(publishId));
    }

    public static void setDebugMode(boolean debug) {
        // the stand-in logs nothing of its own
    }
}
