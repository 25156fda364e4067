/*
 * Wraps a callback so results are posted, through Poster, to the main-looper Handler and delivered
 * on the main thread.
 */
package com.tallara.adtalos;

class MainThreadCallback implements ResponseCallback{

    final ResponseCallback callback;

    MainThreadCallback(HttpClient httpClient, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse response, Exception e) {
        HttpClient.getMainHandler().post(new Poster(this, response, e));
    }
}
