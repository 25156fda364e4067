// Sigmob SDK's volley package: a thin layer over the real Volley (com.mcxiaoke.volley:library).
package com.sigmob.volley;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
