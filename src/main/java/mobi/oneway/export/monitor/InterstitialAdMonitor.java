/*
 * Adds nothing to AdEventMonitor except the OWInterstitialAdListener type, so its tracking and
 * fallback handling serve interstitial callers.
 */
package mobi.oneway.export.monitor;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.AdType;

public class InterstitialAdMonitor extends AdEventMonitor implements OWInterstitialAdListener {
    public InterstitialAdMonitor(AdMonitor monitor, AdType adType, int layoutId) {
        super(monitor, adType, layoutId);
    }
}
