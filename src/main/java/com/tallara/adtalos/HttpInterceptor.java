/*
 * Added via HttpClient.addInterceptor; given a request and an Interceptor, returns a response.
 */
package com.tallara.adtalos;

import java.io.IOException;

interface HttpInterceptor {

    HttpResponse intercept(HttpRequest request, Interceptor chain) throws IOException;
}
