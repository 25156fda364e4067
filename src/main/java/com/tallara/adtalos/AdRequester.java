package com.tallara.adtalos;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Collections;

/**
 * Asks the ad server for an ad of one unit and size (POST {apiBaseUrl}/ad) and hands the answer
 * to the caller on the main thread.
 */
final class AdRequester {
    static final HttpClient httpClient = new HttpClient();

    // the ad server's address: SDK.apiBaseUrl, or the one the system property "adtalos.api" names
    static String apiUrl(String path) {
        return System.getProperty("adtalos.api", SDK.apiBaseUrl) + path;
    }

    static void sendRequest(String unitId, int width, int height, final AdLoadCallback callback) {
        byte[] body;
        try {
            JSONObject request = new JSONObject();
            request.put("unit_id", unitId).put("width", width).put("height", height)
                    .put("sdk_version", SDK.VERSION).put("oaid", SDK.getOaid())
                    .put("package_name", SDK.getAppContext().getPackageName())
                    .put("os_version", Build.VERSION.RELEASE).put("model", Build.MODEL)
                    .put("missing_permissions", new JSONArray(SDK.getMissingPermissions()))
                    .put("location", LocationInfo.toJson()).put("battery", BatteryInfo.toJson())
                    .put("sensors", SensorInfo.toJson());
            body = request.toString().getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            callback.onAdLoaded(null, e);
            return;
        }
        httpClient.executeAsyncOnMainThread("POST", apiUrl("/ad"), body,
                Collections.singletonMap("Content-Type", "application/json"), new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response, Exception e) {
                        if (e != null) {
                            callback.onAdLoaded(null, e);
                            return;
                        }
                        try {
                            if (response.getStatusCode() != 200) {
                                throw new CodedException(response.getStatusCode(), response.getStatusMessage());
                            }
                            JSONObject answer = response.getBodyJson();
                            if (answer.optInt("code", -1) != 0) {
                                throw new CodedException(answer.optInt("code", -1), answer.optString("msg"));
                            }
                            callback.onAdLoaded(new AdData(answer.getJSONObject("ad").toString()), null);
                        } catch (Exception ex) {
                            callback.onAdLoaded(null, ex);
                        }
                    }
                });
    }
}
