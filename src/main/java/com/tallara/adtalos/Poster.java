package com.tallara.adtalos;

class Poster implements  Runnable {
     final HttpResponse response;
     final Exception exception;
    final MainThreadCallback outer;

    Poster(MainThreadCallback outer, HttpResponse response, Exception exception) {
        this.outer = outer;
        this.response = response;
        this.exception = exception;
    }

    @Override
    public void run() {
        outer.callback.onResponse(response, exception);
    }
}
