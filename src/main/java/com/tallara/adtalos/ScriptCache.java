package com.tallara.adtalos;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Local copies of the ad scripts, keyed by the script's address: the first ad that names a script
 * loads it from the server while this keeps a copy in the cache directory for the ads after it.
 */
final class ScriptCache {
    static String getCachedUrl(final String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        final File file = new File(SDK.getAppContext().getCacheDir(), "adtalos_" + Integer.toHexString(key.hashCode()) + ".js");
        if (file.exists()) {
            return "file://" + file.getAbsolutePath();
        }
        AdRequester.httpClient.getAsync(key, new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response, Exception e) {
                if (response == null || response.getStatusCode() != 200) {
                    return;
                }
                File temp = new File(file.getPath() + ".tmp");
                try (FileOutputStream out = new FileOutputStream(temp)) {
                    out.write(response.getBody());
                } catch (Exception ex) {
                    RemoteLogger.warn("ScriptCache", ex);
                    return;
                }
                temp.renameTo(file);
            }
        });
        return null;
    }
}
