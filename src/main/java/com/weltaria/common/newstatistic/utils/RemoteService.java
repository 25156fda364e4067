package com.weltaria.common.newstatistic.utils;

import org.json.JSONException;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/** Sends one batch of events to the statistics server; the app supplies it. */
public interface RemoteService {

    String performRequest(String serverUrl, String rawMessage, boolean toggleEnableGzipCompression, SSLSocketFactory socketFactory)
            throws IOException, JSONException, ServiceUnavailableException;

    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
