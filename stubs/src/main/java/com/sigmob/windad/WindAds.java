// Stand-in for the Sigmob ad SDK (com.sigmob.windad): its start, which fetches the SDK config through the project's sigmob request files.
package com.sigmob.windad;

import android.content.Context;

import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfigResponse;
import com.sigmob.sdk.base.request.ConfigRequest;
import com.sigmob.sdk.base.request.RequestQueues;
import com.sigmob.volley.VolleyError;

public class WindAds {
    private static final WindAds instance = new WindAds();

    public static WindAds sharedAds() {
        return instance;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        ClientMetadata.getInstance().init(context, options.appId);
        RequestQueues.start();
        RequestQueues.getRequestQueue().add(new ConfigRequest(SDKConfig.getConfigUrl(), new ConfigRequest.ConfigListener() {
            @Override
            public void onConfigResponse(SdkConfigResponse sdkConfigResponse) {
                SigmobLog.d("sdk config: " + sdkConfigResponse);
                SDKConfig.sharedInstance().update(sdkConfigResponse);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                SigmobLog.e("sdk config request failed", error);
            }
        }));
        return true;
    }
}
