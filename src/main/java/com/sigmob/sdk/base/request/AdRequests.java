/*
 * Starts the SDK's network calls. Strategy and ad requests go through the shared request queue
 * only after that queue exists and the URL's host resolves. Logs go to a separate log queue
 * without that check. A failure found before a request is queued is reported straight to the
 * caller's listener. Otherwise the queued request reports back itself. The interfaces declared
 * here are the callback shapes those requests report through.
 */
package com.sigmob.sdk.base.request;

import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.models.sigdsp.pb.AdCache;
import com.sigmob.volley.VolleyError;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Entry points for the SDK's strategy, ad and log requests.
 */
public class AdRequests {
    /**
     * requestStrategy
     * <p>
     * get Strategy
     *
     * @param strategyUrl    strategy url
     * @param adSlotType     adSlotType
     * @param placementId    placement id
     * @param userId         user id
     * @param strategyLister callback
     */
    public static void requestStrategy(final String strategyUrl, final int adSlotType, final String placementId, String userId, final StrategyListener strategyLister) {

        // Without a queue nothing can be sent, so the listener gets error "600100". An
        // unresolvable host and any exception give the same code, so callers cannot tell these
        // three cases apart by code alone.
        if (RequestQueues.getRequestQueue() == null) {
            if (strategyLister != null) {
                strategyLister.onErrorResponse(placementId, adSlotType, new Error("600100"));
            }
            return;
        }

        try {
            // A malformed URL makes the URL constructor throw, which lands in the catch below and
            // still reports "600100".
            URL url = new URL(strategyUrl);
            String host = url.getHost();
            // isHostReachable blocks the calling thread for up to 1.5 seconds while the name
            // resolves.
            if (!RequestUtils.isHostReachable(host)) {
                if (strategyLister != null) {
                    strategyLister.onErrorResponse(placementId, adSlotType, new Error("600100"));
                }
                return;
            }

            final StrategyRequest strategyRequest = new StrategyRequest(strategyUrl, adSlotType, placementId, userId, strategyLister);
            // Once queued, the StrategyRequest itself delivers success or error to strategyLister.
            RequestQueues.getRequestQueue().add(strategyRequest);

        } catch (Throwable e) {
            e.printStackTrace();
            if (strategyLister != null) {
                strategyLister.onErrorResponse(placementId, adSlotType, new Error("600100"));
            }
        }


    }

    public interface SimpleCallback {

        void onFailure(VolleyError error);

        void onFinish();
    }

    /**
     * The LogRequest is built before the queue check, so the log URL is read from SDKConfig even
     * when nothing is sent. With no log queue the body is dropped and sendCallback is not called.
     */
    public static void sendLog(String body, final SimpleCallback sendCallback) {

        final LogRequest logRequest = new LogRequest(SDKConfig.sharedInstance().getLogUrl(), body, sendCallback);

        if (RequestQueues.getLogRequestQueue() == null) {
            return;
        }

        RequestQueues.getLogRequestQueue().add(logRequest);

    }

    /**
     * @param url            ads url
     * @param loadAdRequest  load request
     * @param adLoadCallback callback
     */
    public static void loadAd(String url, LoadAdRequest loadAdRequest, final AdLoadCallback adLoadCallback) {
        // Convenience overload that passes no extra headers and no cache map.
        loadAd(url, null, null, loadAdRequest, adLoadCallback);
    }

    /**
     * @param url            ads url
     * @param loadAdRequest  load request
     * @param adLoadCallback callback
     */
    public static void loadAd(String url, Map<String, String> headers, Map<String, AdCache> uploadHeader, LoadAdRequest loadAdRequest, final AdLoadCallback adLoadCallback) {

        // Unlike requestStrategy, failures here carry a SigmobError and a message. The original
        // loadAdRequest is echoed back so the caller can match the error to its request.
        if (RequestQueues.getRequestQueue() == null) {
            if (adLoadCallback != null) {
                adLoadCallback.onAdError(SigmobError.ERROR_SIGMOB_NETWORK, "request queue is null", null, loadAdRequest);
            }
            return;
        }

        try {
            URL adUrl = new URL(url);
            String host = adUrl.getHost();
            // Same DNS check as for strategies; it can block the caller for up to 1.5 seconds.
            if (!RequestUtils.isHostReachable(host)) {
                if (adLoadCallback != null) {
                    adLoadCallback.onAdError(SigmobError.ERROR_SIGMOB_NETWORK, "network is disconnection", null, loadAdRequest);
                }
                return;
            }

            final AdRequest adRequest = new AdRequest(url, headers, uploadHeader, loadAdRequest, adLoadCallback);

            RequestQueues.getRequestQueue().add(adRequest);

        } catch (Throwable e) {
            e.printStackTrace();
            if (adLoadCallback != null) {
                // The exception message, which may be null, becomes the error text.
                adLoadCallback.onAdError(SigmobError.ERROR_SIGMOB_NETWORK, e.getMessage(), null, loadAdRequest);
            }
        }

    }

    public interface StrategyListener {

        /**
         * StrategyRequest passes its placementId as id, so the caller can tell which placement the
         * strategies belong to.
         */
        void onSuccess(List<ADStrategy> adStrategyList, StrategyLimits downloadLimits, String id);

        void onErrorResponse(final String placementId, final int adSlotType, final Error error);

    }

    public interface AdLoadCallback {
        void onAdLoaded(final BaseAdUnit adUnit, final LoadAdRequest loadAdRequest);

        void onAdError(final SigmobError error, final String errMsg, final String tag, LoadAdRequest loadAdRequest);

    }
}
