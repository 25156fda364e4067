/*
 * A Volley RequestQueue that also tracks a timeout task per request, so cancelling a request also
 * removes its pending Handler callback. cancelAll(filter) first lets Volley cancel the matching
 * queued requests. It then walks pendingTimeouts, cancelling each matching request and its timer
 * and dropping the entry.
 */
package com.sigmob.sdk.base.request;

import android.os.Handler;

import com.sigmob.sdk.base.common.utils.Preconditions;
import com.sigmob.volley.Cache;
import com.sigmob.volley.Network;
import com.sigmob.volley.Request;
import com.sigmob.volley.RequestQueue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CancellableRequestQueue extends RequestQueue {


    /**
     * Pairs each request with the Handler callback that times it out; entries leave the map only
     * through cancelAll.
     */
    private final Map<Request<?>, TimeoutTask> pendingTimeouts = new HashMap<Request<?>, TimeoutTask>(10);

    CancellableRequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);

    }

    /**
     * Uses a filter that accepts every request, so all queued requests and all tracked timeouts
     * are cancelled.
     */
    public void cancelAll() {
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    public void cancelAll(final RequestFilter filter) {
        Preconditions.NoThrow.checkNotNull(filter);
        super.cancelAll(filter);
        for (Iterator<Map.Entry<Request<?>, TimeoutTask>> it = pendingTimeouts.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Request<?>, TimeoutTask> mapEntry = it.next();
            if (filter.apply(mapEntry.getKey())) {
                mapEntry.getKey().cancel();
                mapEntry.getValue().cancel();
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the map.
                it.remove();
            }
        }
    }


    class TimeoutTask {
        Handler handler;
        Runnable task;

        void cancel() {
            // Removes only pending posts of this Runnable; if it has already run, nothing happens.
            handler.removeCallbacks(task);
        }
    }

}
