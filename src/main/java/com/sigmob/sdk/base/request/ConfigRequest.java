/*
 * Fetches the SDK configuration with a POST whose body is a protobuf SdkConfigRequest carrying
 * locale and device identifiers, then decodes the protobuf reply. Volley calls getBody to build
 * the payload and parseNetworkResponse on a worker thread to decode it. It then calls
 * deliverResponse to hand the result to the listener. Failures reach the same listener through its
 * Response.ErrorListener side.
 */
package com.sigmob.sdk.base.request;

import android.text.TextUtils;

import com.sigmob.sdk.base.common.RequestBuilders;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.common.utils.Preconditions;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfigRequest;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfigResponse;
import com.sigmob.volley.DefaultRetryPolicy;
import com.sigmob.volley.NetworkResponse;
import com.sigmob.volley.ParseError;
import com.sigmob.volley.Response;
import com.sigmob.volley.toolbox.HttpHeaderParser;

/**
 * 获取 SdkConfig ，上传Android ID 、IMEI 等。
 */
public class ConfigRequest extends BaseRequest<SdkConfigResponse> {

    private final ConfigListener listener;
    private final SdkConfigRequest.Builder requestBuilder;


    public ConfigRequest(String requestUrl, ConfigListener listener) {
        // The listener is also passed up as Volley's error listener, so one object sees both
        // outcomes.
        super(requestUrl, 1 /* POST */, listener);
        Preconditions.NoThrow.checkNotNull(listener);
        this.listener = listener;
        // Repeats the base class policy: 10 second timeout, two retries, no backoff growth.
        setRetryPolicy(new DefaultRetryPolicy(10000, 2, 0.0f));
        a(false);
        // The builder is created once per request; each getBody call fills it again before
        // building.
        this.requestBuilder = RequestBuilders.createSdkConfigRequestBuilder();
    }

    @Override
    protected Response<SdkConfigResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any decode failure, including empty or malformed data, becomes a ParseError, which
            // Volley routes to the error listener.
            SdkConfigResponse configResponse = SdkConfigResponse.ADAPTER.decode(response.data);
            return Response.success(configResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        // Matches the raw protobuf bytes returned by getBody.
        return "application/octet-stream";
    }

    @Override
    protected void deliverResponse(SdkConfigResponse response) {
        listener.onConfigResponse(response);
    }


    @Override
    public byte[] getBody() {
        // Each field is set only when non-empty. Unlike BaseRequest.getHeaders, this method does
        // not check ClientMetadata.getInstance() for null.
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getLocale().getCountry()))
            requestBuilder.country(ClientMetadata.getInstance().getLocale().getCountry());
        // The language is upper-cased, so "en" is sent as "EN"; the country is sent as the locale
        // returns it.
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getLocale().getLanguage()))
            requestBuilder.language(ClientMetadata.getInstance().getLocale().getLanguage().toUpperCase());
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getAndroidId()))
            requestBuilder.android_id(ClientMetadata.getInstance().getAndroidId());
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getImei()))
            requestBuilder.imei(ClientMetadata.getInstance().getImei());
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getAdvertisingId()))
            requestBuilder.gaid(ClientMetadata.getInstance().getAdvertisingId());
        SdkConfigRequest request = requestBuilder.build();
        // The built request, identifiers included, is written to the debug log.
        SigmobLog.d("send SdkConfig Request: " + request.toString());
        return request.encode();
    }

    public interface ConfigListener extends Response.ErrorListener {
        void onConfigResponse(SdkConfigResponse sdkConfigResponse);
    }

}
