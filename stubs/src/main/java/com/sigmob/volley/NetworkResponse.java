// Sigmob SDK's volley package: a thin layer over the real Volley (com.mcxiaoke.volley:library).
package com.sigmob.volley;

public class NetworkResponse extends com.android.volley.NetworkResponse {
    public NetworkResponse(com.android.volley.NetworkResponse r) {
        super(r.statusCode, r.data, r.headers, r.notModified, r.networkTimeMs);
    }
}
