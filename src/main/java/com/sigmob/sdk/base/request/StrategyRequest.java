/*
 * Requests the ad-source strategies for one placement. It POSTs a protobuf BidRequest describing
 * the app, device, network and a single ad slot, then decodes a protobuf StrategyResponse. Each
 * returned strategy becomes an ADStrategy for the listener. The builders are filled in the
 * constructor and assembled only in getBody, which Volley calls when sending. Every outcome,
 * transport errors included, reaches the listener: onSuccess for a non-empty strategy list,
 * onErrorResponse otherwise.
 */
package com.sigmob.sdk.base.request;

import android.text.TextUtils;

import com.sigmob.sdk.base.common.RequestBuilders;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.common.utils.Preconditions;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.base.models.sigdsp.pb.App;
import com.sigmob.sdk.base.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.base.models.sigdsp.pb.Device;
import com.sigmob.sdk.base.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.base.models.sigdsp.pb.Network;
import com.sigmob.sdk.base.models.ssp.pb.Strategy;
import com.sigmob.sdk.base.models.ssp.pb.StrategyResponse;
import com.sigmob.volley.DefaultRetryPolicy;
import com.sigmob.volley.NetworkResponse;
import com.sigmob.volley.ParseError;
import com.sigmob.volley.Response;
import com.sigmob.volley.VolleyError;
import com.sigmob.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StrategyRequest extends BaseRequest<StrategyResponse> {

    private final int adSlotType;
    private final AdRequests.StrategyListener callback;
    private final String userId;
    private final String placementId;

    private Network.Builder networkBuilder;
    private AdSlot.Builder adSlotBuilder;
    private Device.Builder deviceBuilder;
    private App.Builder appBuilder;


    StrategyRequest(String requestUrl, final int adSlotType, final String placementId, final String userId, AdRequests.StrategyListener callback) {

        // No Volley error listener is given; transport failures reach the callback through the
        // deliverError override instead.
        super(requestUrl, 1 /* POST */, null);

        Preconditions.NoThrow.checkNotNull(callback);
        this.placementId = placementId;
        this.callback = callback;
        this.adSlotType = adSlotType;
        this.userId = userId;

        // Tighter than the base policy: a 3 second timeout and no retries, so a slow strategy
        // server fails after one attempt.
        setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0.0f));
        a(false);
        initBuilders();

    }

    private void initBuilders() {
        this.appBuilder = RequestBuilders.createAppBuilder();
        this.deviceBuilder = RequestBuilders.createDeviceBuilder();
        // A non-empty user ID is attached to the device ID, which is then built into the device
        // builder.
        final DeviceId.Builder didBuilder = RequestBuilders.createDeviceIdBuilder();
        if (!TextUtils.isEmpty(userId)) {
            didBuilder.user_id(userId);
        }
        deviceBuilder.did(didBuilder.build());

        this.networkBuilder = RequestBuilders.createNetworkBuilder();
        this.adSlotBuilder = RequestBuilders.createAdSlotBuilder();

        // adslot_type is a list; this request adds exactly one type to it.
        adSlotBuilder.adslot_type.add(this.adSlotType);
        if (!TextUtils.isEmpty(placementId))
            adSlotBuilder.adslot_id(placementId);

    }

    @Override
    protected Response<StrategyResponse> parseNetworkResponse(NetworkResponse response) {

        try {
            StrategyResponse strategyResponse = StrategyResponse.ADAPTER.decode(response.data);
            // Runs on the Volley worker thread before delivery, so the uid is stored even if
            // delivery later fails.
            ClientMetadata.getInstance().setUid(strategyResponse.uid);
            return Response.success(strategyResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable e) {
            return Response.error(new ParseError(e));
        }


    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }


    @Override
    protected void deliverResponse(StrategyResponse response) {
        SigmobLog.d("strategy response: " + response);
        try {
            // A missing or empty strategy list takes the error path, chosen by response.code.
            if (response.strategy != null && response.strategy.size() > 0) {

                final List<ADStrategy> adStrategies = new ArrayList<>(response.strategy.size());

                int count = response.strategy.size();
                for (int i = 0; i < count; i++) {

                    final Strategy strategy = response.strategy.get(i);
                    // Option values are Objects, and appId, apiKey and placementId are cast to
                    // String below. A non-string value throws and ends in the catch with "600103".
                    Map<String, Object> options = new HashMap<String, Object>();
                    if (strategy.options.size() > 0) {
                        options.putAll(strategy.options);
                    }
                    String appId = "";
                    if (options.get("appId") != null) {
                        appId = (String) options.get("appId");
                    }
                    String pubId = "";
                    // pubId comes from the strategy's channel_id, not from its options.
                    if (!TextUtils.isEmpty(strategy.channel_id)) {
                        pubId = strategy.channel_id;
                    }
                    String appKey = "";
                    if (options.get("apiKey") != null) {
                        appKey = (String) options.get("apiKey");
                    }

                    String p_key = "";
                    if (options.get("placementId") != null) {
                        p_key = (String) options.get("placementId");
                    }

                    // Both the network-side placement key from the options and this request's
                    // placementId are passed along.
                    adStrategies.add(new ADStrategy(strategy.adapter, strategy.name, options, pubId, appId, appKey, adSlotType, p_key,placementId));

                }

                // The limits come from the top level of the response and are shared by every
                // strategy in it.
                StrategyLimits downloadLimits = new StrategyLimits();
                downloadLimits.maxConcurrentOperationCount = response.max_concurrent_operation_count;
                downloadLimits.singleChannelTimeout = response.single_channel_timeout;

                callback.onSuccess(adStrategies, downloadLimits, placementId);

            } else {

                // Code 0 with no strategies is reported as "600103".
                if (response.code == 0) {
                    callback.onErrorResponse(placementId, adSlotType, new Error("600103"));

                } else {

                    // A non-zero code is compared as a string against each SigmobError's numeric
                    // code. The first match sends that enum constant's name as the error message.
                    for (SigmobError sigmobError : SigmobError.values()) {
                        if (String.valueOf(sigmobError.getErrorCode()).equalsIgnoreCase(String.valueOf(response.code))) {
                            callback.onErrorResponse(placementId, adSlotType, new Error(sigmobError.name()));
                            return;
                        }
                    }

                    SigmobLog.e(placementId + " ERROR_SIGMOB_STRATEGY " + String.valueOf(response.code));
                    // With no matching enum, the raw code becomes the message; for example, code
                    // 123 gives "123".
                    callback.onErrorResponse(placementId, adSlotType, new Error(String.valueOf(response.code)));
                }

            }
        } catch (Throwable e) {
            // An exception thrown by callback.onSuccess is also caught here, so the listener can
            // get onErrorResponse after onSuccess.
            SigmobLog.e("strategy exception ", e);
            callback.onErrorResponse(placementId, adSlotType, new Error("600103"));
        }


    }

    @Override
    public void deliverError(VolleyError volleyError) {
        // Every Volley error, whether a timeout, an HTTP failure or a parse error, is reported as
        // "600100", the same code AdRequests uses before queuing.
        callback.onErrorResponse(placementId, adSlotType, new Error("600100"));
    }

    @Override
    public byte[] getBody() {


        BidRequest request = null;

        try {

            final BidRequest.Builder bidBuilder = RequestBuilders.createBidRequestBuilder();
            bidBuilder.app(appBuilder.build());
            bidBuilder.slots.add(adSlotBuilder.build());
            bidBuilder.device(deviceBuilder.build());
            bidBuilder.network(networkBuilder.build());

            // A fresh builder may have null options, so the map is created before consent is
            // added.
            if (bidBuilder.options == null) {
                bidBuilder.options = new HashMap<>();
            }
            // The GDPR consent status from ClientMetadata is sent as a bid option on every
            // strategy request.
            bidBuilder.options.put("gdpr_consent_status", ClientMetadata.getGdprConsentStatus());
            request = bidBuilder.build();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Any failure while building is only logged, and returning null sends the POST without a
        // body.
        if (request == null) {
            SigmobLog.e("builder Ads Post entry fail ");
            return null;
        }

        SigmobLog.d(j() + "send Bid request: " + request.toString());
        return request.encode();
    }

}
