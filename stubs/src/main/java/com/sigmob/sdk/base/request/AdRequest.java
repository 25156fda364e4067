// Sigmob SDK (missing part, written from the sigmob request files' calls): loads one ad of a placement from the ads server.
package com.sigmob.sdk.base.request;

import com.sigmob.sdk.base.common.RequestBuilders;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.models.sigdsp.pb.Ad;
import com.sigmob.sdk.base.models.sigdsp.pb.AdCache;
import com.sigmob.sdk.base.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.base.models.sigdsp.pb.BidResponse;
import com.sigmob.sdk.base.models.sigdsp.pb.DeviceId;
import com.sigmob.volley.NetworkResponse;
import com.sigmob.volley.ParseError;
import com.sigmob.volley.Response;
import com.sigmob.volley.VolleyError;
import com.sigmob.volley.toolbox.HttpHeaderParser;

import java.util.Map;

class AdRequest extends BaseRequest<BidResponse> {
    private final Map<String, String> headers;
    private final LoadAdRequest loadAdRequest;
    private final AdRequests.AdLoadCallback callback;

    AdRequest(String url, Map<String, String> headers, Map<String, AdCache> uploadHeader, LoadAdRequest loadAdRequest, AdRequests.AdLoadCallback callback) {
        super(url, 1 /* POST */, null);
        this.headers = headers;
        this.loadAdRequest = loadAdRequest;
        this.callback = callback;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> all = super.getHeaders();
        if (headers != null) all.putAll(headers);
        return all;
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    public byte[] getBody() {
        BidRequest.Builder bid = RequestBuilders.createBidRequestBuilder();
        DeviceId.Builder did = RequestBuilders.createDeviceIdBuilder();
        if (loadAdRequest.getUserId() != null) did.user_id(loadAdRequest.getUserId());
        bid.app(RequestBuilders.createAppBuilder().build());
        bid.device(RequestBuilders.createDeviceBuilder().did(did.build()).build());
        bid.network(RequestBuilders.createNetworkBuilder().build());
        bid.slots.add(RequestBuilders.createAdSlotBuilder().adslot_id(loadAdRequest.getPlacementId()).adslot_type(java.util.Collections.singletonList(loadAdRequest.getAdType())).build());
        return bid.build().encode();
    }

    @Override
    protected Response<BidResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(BidResponse.ADAPTER.decode(response.data), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(BidResponse response) {
        if (callback == null) return;
        if (response.ads.isEmpty()) {
            callback.onAdError(SigmobError.ERROR_SIGMOB_AD_NO_FILL, "no ad, code " + response.code, null, loadAdRequest);
            return;
        }
        Ad ad = response.ads.get(0);
        callback.onAdLoaded(new BaseAdUnit(ad.crid), loadAdRequest);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (callback != null) {
            callback.onAdError(SigmobError.ERROR_SIGMOB_NETWORK, String.valueOf(error), null, loadAdRequest);
        }
    }
}
