/*
 * Reuses AdEventMonitor unchanged, adding only the OWInterstitialImageAdListener type so it can
 * stand where an image interstitial listener is expected.
 */
package mobi.oneway.export.monitor;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.AdType;

public class InterstitialImageAdMonitor extends AdEventMonitor implements OWInterstitialImageAdListener {
    public InterstitialImageAdMonitor(AdMonitor monitor, AdType adType, int layoutId) {
        super(monitor, adType, layoutId);
    }
}
