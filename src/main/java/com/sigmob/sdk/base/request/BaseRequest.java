/*
 * Common base for the SDK's Volley requests. It appends shared query parameters to SDK URLs, sets
 * a default retry policy, and adds language and device-token headers. By default the raw
 * NetworkResponse is returned as the result, so subclasses with a decoded T override parsing and
 * the body.
 */
package com.sigmob.sdk.base.request;

import android.text.TextUtils;

import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.volley.DefaultRetryPolicy;
import com.sigmob.volley.NetworkResponse;
import com.sigmob.volley.Request;
import com.sigmob.volley.Response;
import com.sigmob.volley.VolleyError;
import com.sigmob.volley.toolbox.HttpHeaderParser;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

abstract class BaseRequest<T> extends Request<T> {

    private final String url;

    BaseRequest(final String url, final int httpMethod, final Response.ErrorListener listener) {
        // Volley gets the URL with the common parameters appended, while the field keeps the URL
        // as given.
        super(httpMethod, RequestUtils.appendCommonParams(url), listener);
        this.url = url;
        // 10 second timeout, 2 retries, and a backoff multiplier of 0, so each retry keeps the
        // same timeout.
        setRetryPolicy(new DefaultRetryPolicy(10000, 2, 0.0f));
        a(false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The cast relies on T being NetworkResponse unless a subclass overrides this method.
        return Response.success((T) response, HttpHeaderParser.parseCacheHeaders(response));
    }


    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    public byte[] getBody() {
        // A null result (no params) makes the request carry no body.
        final String bodyString = RequestUtils.toJsonBody(o(), j());
        if (bodyString == null) {
            return null;
        }

        return bodyString.getBytes();
    }

    @Override
    public Map<String, String> getHeaders() {
        // TreeMap keeps the header names in sorted order.
        final TreeMap<String, String> headers = new TreeMap<>();
        // The default locale's language is the fallback; the ClientMetadata locale wins when its
        // language is non-blank.
        String language = Locale.getDefault().getLanguage();
        String token = null;
        if (ClientMetadata.getInstance() != null) {
            Locale locale = ClientMetadata.getInstance().getLocale();
            if (!locale.getLanguage().trim().isEmpty()) {
                language = locale.getLanguage().trim();
            }
            // The Android ID is sent as the "token" header; an empty value leaves the header out.
            token = ClientMetadata.getInstance().getAndroidId();

        }
        if (!TextUtils.isEmpty(language)) {
            headers.put(HttpHeader.ACCEPT_LANGUAGE.getKey(), language);
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }

}
