/*
 * Decorates an AdMonitor: each callback first records an event through the eventTracker inherited
 * from AdMonitorBase, then forwards to the delegate. Closing clears the ad state and loads the
 * next ad; ready is passed on only when shouldNotifyReady allows, and notifyComplete follows
 * either way. Errors drive a fallback chain that decides whether the delegate sees the error, a
 * ready instead, or both, and whether the next source is tried.
 */
package mobi.oneway.export.monitor;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class AdEventMonitor extends AdMonitorBase implements AdMonitor {

    private AdMonitor delegate;

    public AdEventMonitor(AdMonitor monitor, AdType adType, int layoutId) {
        super(adType, layoutId);
        delegate = monitor;
    }

    @Override
    public void onAdClick(String scene) {
        eventTracker.trackEvent(EventType.click, null);
        delegate.onAdClick(scene);
    }

    @Override
    public void onAdClose(String scene, OnewayAdCloseType type) {
        eventTracker.trackEvent(EventType.close, null);
        delegate.onAdClose(scene, type);

        clearAdState();
        loadNextAd();
    }

    @Override
    public void onAdFinish(String scene, OnewayAdCloseType type, String message) {
        eventTracker.trackEvent(EventType.end, null);
        delegate.onAdFinish(scene, type, message);
    }

    @Override
    public void onAdReady() {
        eventTracker.trackEvent(EventType.ready, null);

        if (shouldNotifyReady()) {
            delegate.onAdReady();
        }

        notifyComplete();
    }

    @Override
    public void onAdShow(String scene) {
        eventTracker.trackEvent(EventType.show, null);

        if (delegate != null) {
            delegate.onAdShow(scene);
        }
    }

    @Override
    public void onSdkError(OnewaySdkError sdkError, String message) {
        // State is reset before tracking, so a later fallback or next load starts clean.
        resetAdState();
        eventTracker.trackError(EventType.adFail, sdkError, message);

        // Last source: the error goes straight to the delegate and loading stops.
        if (!hasNextAdSource()) {
            delegate.onSdkError(sdkError, message);
            return;
        }
        // Retryable: the delegate always sees the error, and a fallback ad then also reports ready
        // and ends the chain.
        if (isFailureRetryable()) {
            delegate.onSdkError(sdkError, message);
            if (hasFallbackAd()) {
                delegate.onAdReady();
                notifyComplete();
                return;
            }
        } else {
            // Not retryable: a fallback ad hides the error and reports ready; without one the
            // error is forwarded.
            if (hasFallbackAd()) {
                delegate.onAdReady();
                notifyComplete();
                return;
            } else {
                delegate.onSdkError(sdkError, message);
            }
        }

        // Reached only when no fallback ad was used, so the next source is tried.
        loadNextAd();
    }
}
