package com.tallara.adtalos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad as the server sends it: the creative, the click action and its links, and the trackers.
 */
final class AdData {
    private final JSONObject data;

    AdData(String json) throws JSONException {
        data = new JSONObject(json);
    }

    JSONObject getData() {
        return data;
    }

    static String replaceMacros(String url, Map<String, String> macros) {
        if (url == null || macros == null) {
            return url;
        }
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            url = url.replace(macro.getKey(), macro.getValue());
        }
        return url;
    }

    private String getString(String key) {
        return data.isNull(key) ? null : data.optString(key);
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            RemoteLogger.warn("AdData", e);
        }
    }

    int getAction() {
        return data.optInt("action");
    }

    String getDeeplinkUrl() {
        return getString("deeplink_url");
    }

    String getTargetUrl() {
        return getString("target_url");
    }

    String getPackageName() {
        return getString("package_name");
    }

    void setPackageName(String packageName) {
        put("package_name", packageName);
    }

    // the download is kept under the target url, where the download records look for it
    void setDownloadUrl(String url) {
        put("target_url", url);
    }

    String getTemplate() {
        return getString("template");
    }

    String getScript() {
        return getString("script");
    }

    String getHtml() {
        return data.optString("html");
    }

    boolean isUrlContent() {
        return !data.isNull("url") && !data.optString("url").isEmpty();
    }

    String getUrl() {
        return getString("url");
    }

    int getRefreshInterval() {
        return data.optInt("refresh_interval");
    }

    boolean hasViewport() {
        return data.optBoolean("has_viewport");
    }

    boolean containsVideo() {
        return data.optBoolean("contains_video");
    }

    boolean useRemoteScript() {
        return data.optBoolean("use_remote_script");
    }

    String getScriptKey() {
        return getString("script_key");
    }

    String getScriptParams() {
        return data.optString("script_params");
    }

    String getScriptUrl() {
        return getString("script_url");
    }

    // action 9: the link is the SDK's to follow, in the background
    void handleUrl(String url) {
        AdRequester.httpClient.getAsync(url, null);
    }

    void reportImpression(HashMap<String, String> macros) {
        sendTrackers("impression_trackers", macros);
    }

    void reportClick(HashMap<String, String> macros) {
        sendTrackers("click_trackers", macros);
    }

    void sendTrackers(String key) {
        sendTrackers(key, (Map<String, String>) null);
    }

    void sendTrackers(String key, VideoController.Metadata metadata) {
        HashMap<String, String> macros = new HashMap<>();
        if (metadata != null) {
            macros.put("{xy_sdk_video_time}", Double.toString(metadata.getCurrentTime()));
            macros.put("{xy_sdk_video_duration}", Double.toString(metadata.getDuration()));
            macros.put("{xy_sdk_video_type}", Integer.toString(metadata.getType()));
        }
        sendTrackers(key, macros);
    }

    private void sendTrackers(String key, Map<String, String> macros) {
        JSONArray urls = data.optJSONArray(key);
        for (int i = 0; urls != null && i < urls.length(); i++) {
            AdRequester.httpClient.getAsync(replaceMacros(urls.optString(i), macros), null);
        }
    }
}
