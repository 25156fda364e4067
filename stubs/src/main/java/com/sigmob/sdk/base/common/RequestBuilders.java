// Sigmob SDK (missing part, written from the sigmob request files' calls): builders of the request messages, filled with the app's, device's and network's facts.
package com.sigmob.sdk.base.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.base.models.sigdsp.pb.App;
import com.sigmob.sdk.base.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.base.models.sigdsp.pb.Device;
import com.sigmob.sdk.base.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.base.models.sigdsp.pb.Network;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfigRequest;

public class RequestBuilders {

    public static SdkConfigRequest.Builder createSdkConfigRequestBuilder() {
        return new SdkConfigRequest.Builder();
    }

    public static BidRequest.Builder createBidRequestBuilder() {
        return new BidRequest.Builder();
    }

    public static AdSlot.Builder createAdSlotBuilder() {
        return new AdSlot.Builder();
    }

    public static App.Builder createAppBuilder() {
        App.Builder builder = new App.Builder();
        ClientMetadata meta = ClientMetadata.getInstance();
        if (meta.getAppId() != null) builder.app_id(meta.getAppId());
        if (meta.getContext() != null) builder.app_package(meta.getContext().getPackageName());
        return builder;
    }

    public static Device.Builder createDeviceBuilder() {
        return new Device.Builder().os_version(Build.VERSION.RELEASE);
    }

    public static DeviceId.Builder createDeviceIdBuilder() {
        DeviceId.Builder builder = new DeviceId.Builder();
        String androidId = ClientMetadata.getInstance().getAndroidId();
        if (androidId != null) builder.android_id(androidId);
        return builder;
    }

    /** connection_type: 0 none or unknown, else ConnectivityManager's type + 1. */
    public static Network.Builder createNetworkBuilder() {
        Network.Builder builder = new Network.Builder();
        Context context = ClientMetadata.getInstance().getContext();
        if (context != null) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) builder.connection_type(info.getType() + 1);
        }
        return builder;
    }
}
