package com.kwad.sdk.core;

import org.json.JSONObject;

/** Stand-in for the kwad SDK's interface of objects that turn into JSON. */
public interface JsonConvertible {
  JSONObject toJson();
}
