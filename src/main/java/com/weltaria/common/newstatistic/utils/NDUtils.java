package com.weltaria.common.newstatistic.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class NDUtils {

    // 把source的每个key拷到dest
    public static void mergeJSONObject(JSONObject source, JSONObject dest) throws JSONException {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            dest.put(key, source.get(key));
        }
    }
}
