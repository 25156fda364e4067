// Sigmob SDK's volley package: a thin layer over the real Volley (com.mcxiaoke.volley:library).
package com.sigmob.volley;

import java.util.Map;

public abstract class Request<T> extends com.android.volley.Request<T> {
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, null);
        errorListener = listener;
    }

    /** setShouldCache */
    public Request<?> a(boolean shouldCache) {
        setShouldCache(shouldCache);
        return this;
    }

    /** getParams */
    protected Map<String, String> o() {
        try {
            return getParams();
        } catch (com.android.volley.AuthFailureError e) {
            return null;
        }
    }

    /** getIdentifier */
    public String j() {
        return getIdentifier();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> r = parseNetworkResponse(new NetworkResponse(response));
        return r.isSuccess() ? com.android.volley.Response.success(r.result, r.cacheEntry) : com.android.volley.Response.<T>error(r.error);
    }

    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    @Override
    protected final com.android.volley.VolleyError parseNetworkError(com.android.volley.VolleyError volleyError) {
        return parseNetworkError(VolleyError.wrap(volleyError));
    }

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public final void deliverError(com.android.volley.VolleyError error) {
        deliverError(VolleyError.wrap(error));
    }
}
