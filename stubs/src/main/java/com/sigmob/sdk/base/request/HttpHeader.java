// Sigmob SDK (missing part, written from the sigmob request files' calls): HTTP header names.
package com.sigmob.sdk.base.request;

public enum HttpHeader {
    ACCEPT_LANGUAGE("Accept-Language");

    private final String key;

    HttpHeader(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
