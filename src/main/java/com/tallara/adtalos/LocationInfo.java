package com.tallara.adtalos;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's last known location, sent with the ad request (needs the location permissions).
 */
final class LocationInfo {
    private static Location location;

    static void init() {
        try {
            LocationManager manager = (LocationManager) SDK.getAppContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            RemoteLogger.verbose("LocationInfo", "no location permission");
        }
    }

    static JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (location != null) {
            json.put("lat", location.getLatitude()).put("lon", location.getLongitude()).put("accuracy", location.getAccuracy());
        }
        return json;
    }
}
