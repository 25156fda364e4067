package mobi.oneway.export.monitor;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.channel.AdChannel;
import mobi.oneway.export.channel.AdChannelRegistry;
import mobi.oneway.export.config.SdkConstants;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewaySdkError;

/** Stand-in for the OneWay SDK's monitor base: the ad sources of an ad type tried in order, and the tracker of the monitors' events. */
public abstract class AdMonitorBase implements AdMonitor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    protected final EventTracker eventTracker;
    private final AdType adType;
    private final List<AdChannel> sources;
    private int current;
    private boolean ready;
    private boolean retryable;

    public AdMonitorBase(AdType adType, int layoutId) {
        this.adType = adType;
        sources = AdChannelRegistry.getChannels(adType);
        eventTracker = new EventTracker(adType, layoutId);
    }

    /** Loads from the current source. */
    public void loadNextAd() {
        if (current < sources.size()) {
            sources.get(current).loadAd(adType, this);
        }
    }

    /** The shown ad is gone: the next load starts again from the first source. */
    protected void clearAdState() {
        ready = false;
        current = 0;
    }

    /** The current source failed: an ad the app was told ready is lost, the next source is up. */
    protected void resetAdState() {
        retryable = ready;
        ready = false;
        current++;
    }

    protected boolean hasNextAdSource() {
        return current < sources.size();
    }

    /** The app hears the failure of an ad it was told ready, even when a fallback replaces it. */
    protected boolean isFailureRetryable() {
        return retryable;
    }

    /** An ad another source has already loaded. */
    protected boolean hasFallbackAd() {
        for (AdChannel source : sources) {
            if (source.isAdLoaded(adType)) {
                return true;
            }
        }
        return false;
    }

    protected boolean shouldNotifyReady() {
        return !ready;
    }

    protected void notifyComplete() {
        ready = true;
    }

    /** Posts each event to the event endpoint (SdkConstants.SDK_EVENT_URL, or the setting oneway.sdkEvent.url). */
    protected static class EventTracker {
        private final AdType adType;
        private final int layoutId;

        EventTracker(AdType adType, int layoutId) {
            this.adType = adType;
            this.layoutId = layoutId;
        }

        public void trackEvent(EventType eventType, String message) {
            trackError(eventType, null, message);
        }

        public void trackError(EventType eventType, OnewaySdkError error, String message) {
            final JSONObject event = new JSONObject();
            try {
                event.put("event", eventType.name()).put("adType", adType.name()).put("layoutId", layoutId)
                        .put("error", error == null ? null : error.name()).put("message", message)
                        .put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = System.getProperty("oneway.sdkEvent.url", SdkConstants.SDK_EVENT_URL);
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(event.toString().getBytes(StandardCharsets.UTF_8));
                        }
                        conn.getResponseCode();
                        conn.disconnect();
                    } catch (Exception e) {
                        Log.w("OnewaySdk", "event not sent: " + e);
                    }
                }
            });
        }
    }
}
