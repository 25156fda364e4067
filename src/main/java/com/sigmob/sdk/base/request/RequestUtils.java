/*
 * Helpers shared by the request classes. They add common query parameters to SDK endpoints, turn a
 * string map into a JSON body, and check a host by resolving its name within a time limit.
 * isSdkUrl decides which URLs get the parameters by matching them against the config, strategy,
 * ads and log URLs held by SDKConfig.
 */
package com.sigmob.sdk.base.request;

import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.common.utils.Preconditions;

import java.net.InetAddress;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtils {

    private static String buildCommonParams() {

        // If reading the app ID throws, appId stays null and string concatenation sends the text
        // "null".
        String appId = null;

        try {
            appId = ClientMetadata.getInstance().getAppId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "appId=" + appId + "&sdkVersion=2.17.1";

    }

    public static String appendCommonParams(final String url) {

        // Only SDK endpoints get parameters; any other URL is returned trimmed and otherwise
        // unchanged.
        if (isSdkUrl(url)) {

            // A URL without '?' gets "?" plus the parameters; one that already has a query gets
            // "&" plus the parameters.
            if (url.indexOf('?') == -1) {
                return url + "?" + buildCommonParams();
            } else {
                return url + "&" + buildCommonParams();
            }

        } else {

            return url.trim();
        }

    }

    public static String toJsonBody(Map<String, String> params, String logUuid) {

        // logUuid is only null-checked, without throwing, and does not appear in the body.
        Preconditions.NoThrow.checkNotNull(logUuid);

        // A null or empty map yields null, so the request is sent without a body.
        if (params == null || params.isEmpty()) {
            return null;
        }

        final JSONObject jsonObject = new JSONObject();
        for (final String key : params.keySet()) {
            try {
                // A key whose put fails is logged and left out; the remaining keys are still
                // added.
                jsonObject.put(key, params.get(key));
            } catch (Throwable e) {
                SigmobLog.d("Unable to add " + key + " to JSON body.");
            }
        }

        return jsonObject.toString();
    }

    /**
     * Resolves the host on a separate thread, waiting at most 1.5 seconds.
     */
    public static boolean isHostReachable(String host) {
        try {
            HostResolver resolver = new HostResolver(host);
            Thread thread = new Thread(resolver);
            thread.start();
            // Waits at most 1.5 seconds. If the lookup is slower, the thread keeps running but the
            // result is read now, so a slow lookup counts as unreachable.
            thread.join(1500);
            // getAddress and setAddress are synchronized on the resolver, so a value written by
            // the lookup thread is visible here.
            return resolver.getAddress() != null;
        } catch (Exception e) {
            SigmobLog.e("isConnection", e);
            return false;
        }

    }

    private static class HostResolver implements Runnable {
        private String host = null;
        private InetAddress address = null;

        public HostResolver(String hostName) {
            this.host = hostName;
        }

        public synchronized InetAddress getAddress() {
            return address;
        }

        public synchronized void setAddress(InetAddress address) {
            this.address = address;
        }

        @Override
        public void run() {
            try {
                // A failed lookup leaves address null, which the caller reads as unreachable.
                setAddress(InetAddress.getByName(host));
            } catch (Throwable e) {
            }

        }
    }

    private static boolean isSdkUrl(String url) {

        String strategyUrl = null;
        String adsUrl = null;
        String logUrl = null;

        try {
            strategyUrl = SDKConfig.sharedInstance().getStrategyUrl();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            adsUrl = SDKConfig.sharedInstance().getAdsUrl();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            logUrl = SDKConfig.sharedInstance().getLogUrl();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Substring match: a URL counts as an SDK URL if it contains any of the four configured
        // URLs. A getter that threw above leaves its URL null and skipped.
        return url.contains(SDKConfig.getConfigUrl()) || (strategyUrl != null && url.contains(strategyUrl)) || (adsUrl != null && url.contains(adsUrl)) || (logUrl != null && url.contains(logUrl));

    }

}
