/*
 * Builds one JSON object from string pairs so it can be sent as text; a later put with the same
 * key replaces the earlier value.
 */
package com.unity3d.plugin.downloader.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects text values by key and gives them as one JSON object, in the order they were put.
 */
public class MessageBundle {
    private final JSONObject json = new JSONObject();

    public void put(String key, String value) {
        try {
            // Any JSONException from put is ignored, so that pair is left out and the call still
            // returns normally.
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    public String toJson() {
        return json.toString();
    }
}
