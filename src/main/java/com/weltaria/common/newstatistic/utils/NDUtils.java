package com.weltaria.common.newstatistic.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class NDUtils {

    /** Copies every key of source into dest. */
    public static void mergeJSONObject(JSONObject source, JSONObject dest) throws JSONException {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            dest.put(key, source.get(key));
        }
    }
}
