// Sigmob SDK (missing part, written from the sigmob request files' calls): posts one log record to the log server.
package com.sigmob.sdk.base.request;

import com.sigmob.volley.NetworkResponse;

class LogRequest extends BaseRequest<NetworkResponse> {
    private final String body;
    private final AdRequests.SimpleCallback callback;

    LogRequest(String url, String body, AdRequests.SimpleCallback callback) {
        super(url, 1 /* POST */, callback == null ? null : callback::onFailure);
        this.body = body;
        this.callback = callback;
    }

    @Override
    public byte[] getBody() {
        return body.getBytes();
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (callback != null) {
            callback.onFinish();
        }
    }
}
