/*
 * Runnable that MainThreadCallback posts to the main Handler; when it runs on the main thread, it
 * passes the captured response and exception unchanged to the wrapped callback.
 */
package com.tallara.adtalos;

class Poster implements  Runnable {
     final HttpResponse response;
     final Exception exception;
    final MainThreadCallback mainThreadCallback;

    Poster(MainThreadCallback mainThreadCallback, HttpResponse response, Exception exception) {
        this.mainThreadCallback = mainThreadCallback;
        this.response = response;
        this.exception = exception;
    }

    @Override
    public void run() {
        mainThreadCallback.callback.onResponse(response, exception);
    }
}
