// Sigmob SDK's volley package: a thin layer over the real Volley (com.mcxiaoke.volley:library).
package com.sigmob.volley;

public class VolleyError extends com.android.volley.VolleyError {
    public VolleyError(Throwable cause) {
        super(cause);
    }

    static VolleyError wrap(com.android.volley.VolleyError e) {
        return e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
    }
}
