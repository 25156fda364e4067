// Sigmob SDK (missing part, written from the sigmob request files' calls): the SDK's request queues, started by WindAds.
package com.sigmob.sdk.base.request;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.sigmob.volley.Cache;
import com.sigmob.volley.Network;

public class RequestQueues {
    private static CancellableRequestQueue requestQueue, logRequestQueue;

    private static class SdkCache extends NoCache implements Cache {
    }

    private static class SdkNetwork extends BasicNetwork implements Network {
        SdkNetwork() {
            super(new HurlStack());
        }
    }

    public static synchronized void start() {
        if (requestQueue == null) {
            requestQueue = new CancellableRequestQueue(new SdkCache(), new SdkNetwork(), 2);
            requestQueue.start();
            logRequestQueue = new CancellableRequestQueue(new SdkCache(), new SdkNetwork(), 1);
            logRequestQueue.start();
        }
    }

    public static CancellableRequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static CancellableRequestQueue getLogRequestQueue() {
        return logRequestQueue;
    }
}
