// Sigmob SDK's volley package: a thin layer over the real Volley (com.mcxiaoke.volley:library).
package com.sigmob.volley;

public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }

    public void cancelAll(final RequestFilter filter) {
        super.cancelAll(r -> r instanceof Request && filter.apply((Request<?>) r));
    }

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }
}
