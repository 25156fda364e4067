/*
 * Mutable holder for one request's method, URL, optional body and optional headers, built by
 * HttpClient.execute and read by performRequest.
 */
package com.tallara.adtalos;

import java.net.URL;
import java.util.Map;

final class HttpRequest {


    private String method;

    private URL url;

    /**
     * Null means no body; for POST, performRequest then sends Content-Length 0 and writes nothing.
     */
    private byte[] body;

    /**
     * Per-request headers, applied after the client-wide ones so they win on name clashes; may be
     * null.
     */
    private Map<String, String> headers;

    HttpRequest(final String method, final URL url, final byte[] body, final Map<String, String> headers) {
        this.setMethod(method);
        this.setUrl(url);
        this.setBody(body);
        this.setHeaders(headers);
    }

    void setMethod(String method) {
        this.method = method;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    String getMethod() {
        return method;
    }

    URL getUrl() {
        return url;
    }

    void setUrl(URL url) {
        this.url = url;
    }

    byte[] getBody() {
        return body;
    }

    void setBody(byte[] body) {
        this.body = body;
    }

    void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

}
