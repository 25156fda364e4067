/*
 * Holds fixed strings for the Oneway ad SDK: three remote endpoints for diagnosis, configuration
 * and event tracking, plugin and opt directory names, the SDK jar name, and two fully qualified
 * class names.
 */
package mobi.oneway.export.config;

public class SdkConstants {
    public static final String DIAGNOSIS_URL = "https://ads.oneway.mobi/diagnosis";
    public static final String SDK_CONFIG_URL = "https://ads.oneway.mobi/v2/sdkConfig";
    public static final String SDK_EVENT_URL = "https://track.oneway.mobi/sdkEvent";

    public static final String PLUGIN_DIR_NAME = "plugin";
    public static final String OPT_DIR_NAME = "opt";
    public static final String SDK_JAR_NAME = "OnewaySdk2.4.0.jar";

    public static final String ONEWAY_AD_CLASS = "mobi.oneway.sdk.OnewayAd";
    public static final String AD_SHOW_ACTIVITY = "mobi.oneway.sdk.AdShowActivity";
}
