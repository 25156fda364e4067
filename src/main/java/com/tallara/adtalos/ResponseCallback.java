/*
 * HttpClient calls it with a response and null, or with null and the failure.
 */
package com.tallara.adtalos;

interface ResponseCallback {
    void onResponse(HttpResponse response, Exception e);
}
