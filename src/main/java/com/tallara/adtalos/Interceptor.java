package com.tallara.adtalos;

import java.io.IOException;

interface Interceptor {
    HttpResponse intercept(HttpRequest request) throws IOException;
}
