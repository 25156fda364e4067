/*
 * Adds only the OWRewardedAdListener type to AdEventMonitor, so rewarded callers get the same
 * tracking and fallback handling.
 */
package mobi.oneway.export.monitor;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.AdType;

public class RewardedAdMonitor extends AdEventMonitor implements OWRewardedAdListener {
    public RewardedAdMonitor(AdMonitor monitor, AdType adType, int layoutId) {
        super(monitor, adType, layoutId);
    }
}
