package com.weltaria.common.newstatistic.utils;

import org.json.JSONException;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/** 把一批事件发到统计服务器, 由应用提供 */
public interface RemoteService {

    String performRequest(String serverUrl, String rawMessage, boolean toggleEnableGzipCompression, SSLSocketFactory socketFactory)
            throws IOException, JSONException, ServiceUnavailableException;

    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
