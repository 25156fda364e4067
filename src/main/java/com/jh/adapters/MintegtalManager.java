/*
 * Keeps one process-wide record of whether the Mintegral SDK is initialised, and initialises it
 * from the first app id and key that succeed. The static init flag is what isInit reports, and
 * both Mintegral adapters check it before creating handlers.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.utils.DAULogger;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MintegtalManager {

    public static final String TAG = MintegtalManager.class.getSimpleName();

    private static boolean init = false;

    private static MintegtalManager instance = null;

    public static MintegtalManager getInstance(Context ctx,String appid,String appkey){
        // While init is false every call builds a new instance, which retries SDK initialisation
        // with the given id and key; once init is true the cached instance is returned and later
        // ids and keys are ignored.
        if (instance == null || !init) {
            if(!init){
                instance = new MintegtalManager(ctx,appid,appkey);
            }
        }
        return instance;
    }

    private MintegtalManager(Context ctx,String appid,String appkey){
        mintegtalManagerSDKInit(ctx,appid,appkey);
    }

    private void mintegtalManagerSDKInit(final Context context ,final String appid, String appkey) {
        try {
            if (!init) {
                log("appid:"+ appid+" appKey:"+appkey);
                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> map = sdk.getMTGConfigurationMap(appid, appkey);
                sdk.init(map, context);
                // Set only after sdk.init returns without throwing.
                init = true;
                log( "SDK初始化成功");
            }
        }catch (Exception e){
            log("SDK初始化失败："+e.getMessage());
            // A thrown exception leaves init false, so the next getInstance call retries.
            init = false;
        }
    }

    public boolean isInit(){
        return init;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
